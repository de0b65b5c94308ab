// Stand-in backend (see BackendServer): one business area's endpoints, registered with
// s.handle(path, handler); listed in BackendServer.APIS.
package server;

public interface Api {
    void register(BackendServer s);
}
