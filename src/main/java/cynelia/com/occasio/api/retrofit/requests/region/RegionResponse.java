package cynelia.com.occasio.api.retrofit.requests.region;

import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.notification.Notification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to a beacon or geofence ping: {"ping_id": n, "notifications": [...]}. A ping id of -1
 * stands for none. A notification that cannot be read is logged and left out.
 */
public class RegionResponse {

    private final int pingId;
    private final List<Notification> notifications = new ArrayList<>();

    public RegionResponse(JSONObject json) {
        pingId = json.optInt("ping_id", -1);
        final JSONArray notificationsJson = json.optJSONArray("notifications");
        if (notificationsJson != null) {
            for (int i = 0; i < notificationsJson.length(); i++) {
                try {
                    notifications.add(new Notification(notificationsJson.getJSONObject(i)));
                } catch (JSONException e) {
                    Logger.logException(e);
                }
            }
        }
    }

    public int getPingId() {
        return pingId;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }
}
