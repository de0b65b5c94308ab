// Stand-in backend (see BackendServer): one endpoint's handler. The returned JsonElement or String
// is the reply body (application/json;charset=utf-8); a byte[] is sent as application/octet-stream.
package server;

public interface Handler {
    Object handle(Req r) throws Exception;
}
