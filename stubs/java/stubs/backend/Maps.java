// Stand-in for the zxcnet backend's Map controller: navigation reports and nearby cars.
package stubs.backend;

class Maps {
    static void register(Backend b) {
    }
}
