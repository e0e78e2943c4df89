/* Stand-in server endpoints for the app's start and version check (see StubServer). */
package stubserver;

class CoreApi {
    static void register(final StubServer s) {
        // The newest published version; the app compares EditNo with its versionCode.
        s.on("api/home/GetLastVersion", false, req -> s.db.get("Version"));
        // Plain web pages (banner links, CommonWebActivity): page/web?Id=N renders row N of "WebPages".
        s.on("page/web", false, req -> {
            com.google.gson.JsonObject page = s.find("WebPages", "Id", req.num("Id", 0));
            if (page == null) {
                return new StubServer.RawReply(404, "text/html; charset=utf-8",
                        "<html><body>no such page</body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            String title = page.get("Title").getAsString();
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                    + "<body><h1>" + title + "</h1><p>" + page.get("Body").getAsString() + "</p></body></html>";
            return new StubServer.RawReply(200, "text/html; charset=utf-8",
                    html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
    }
}
