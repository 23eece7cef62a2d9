// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

/** Endpoints of the finance module's products, buying and cards (cn.solleza.dmfinance). */
final class FinanceApi {
    private FinanceApi() {
    }

    static void register(StubServer server) {
    }
}
