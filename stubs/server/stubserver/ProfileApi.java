// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

/** Endpoints of the profile module (cn.solleza.dmprofile). */
final class ProfileApi {
    private ProfileApi() {
    }

    static void register(StubServer server) {
    }
}
