// Stand-in for the zxcnet backend's Map controller's trip segments and same-road matches.
package stubs.backend;

class Trips {
    static void register(Backend b) {
    }
}
