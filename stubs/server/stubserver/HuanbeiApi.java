// Part of the stand-in server that replaces the product's server (stubs/server).
package stubserver;

/** The loan tab's endpoints (credit, cards, loans, repay plans) are registered here. */
final class HuanbeiApi {
    private HuanbeiApi() {
    }

    static void register(StubServer server) {
    }
}
