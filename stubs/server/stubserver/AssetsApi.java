// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

/** Endpoints of the finance module's assets, redeem and trade records (cn.solleza.dmfinance). */
final class AssetsApi {
    private AssetsApi() {
    }

    static void register(StubServer server) {
    }
}
