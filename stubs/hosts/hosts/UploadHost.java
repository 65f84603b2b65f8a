/*
 * Stand-in for the vendor's upload host (test scope): the app sends the meter's diagnostic
 * recording with a cube-sdk request to the fixed address http://uploads.vendor.example, which
 * can't be reached here. Installed as cube-sdk's request proxy, it sends every request as
 * cube-sdk's own proxy does, with that host mapped to the server stand-in, as a hosts-file entry
 * would map it.
 */
package hosts;

import in.srain.cube.request.DefaultRequestProxy;
import in.srain.cube.request.IRequest;
import in.srain.cube.request.IRequestProxy;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.RequestManager;

public class UploadHost implements IRequestProxy {

    static final String HOST = "http://uploads.vendor.example";

    public static void install() {
        RequestManager.getInstance().setRequestProxy(new UploadHost());
    }

    @Override
    public <T> T requestSync(IRequest<T> request) {
        map(request.getRequestData());
        return DefaultRequestProxy.getInstance().requestSync(request);
    }

    @Override
    public <T> void sendRequest(IRequest<T> request) {
        map(request.getRequestData());
        DefaultRequestProxy.getInstance().sendRequest(request);
    }

    private static void map(RequestData data) {
        String url = data.getRequestUrl();
        if (url.startsWith(HOST + "/")) {
            data.setRequestUrl(GlucoseServer.shared().getUrl() + url.substring(HOST.length()));
        }
    }
}
