// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

/** Endpoints of the shared login module (cn.solleza.dmlogin). */
final class LoginApi {
    private LoginApi() {
    }

    static void register(StubServer server) {
    }
}
