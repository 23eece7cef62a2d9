// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

/** Endpoints of the vendor SDKs (face liveness, device fingerprint) and push reports. */
final class SdkApi {
    private SdkApi() {
    }

    static void register(StubServer server) {
    }
}
