/*
 * A path segment drawn as a cubic Bezier, made of start and end points plus two control points and
 * generic over the location type. Defined edges come from the path network's JSON, refer to
 * vertices by index into a shared vertex list, and carry a length and string flags used in
 * routing. Custom edges join arbitrary locations and carry no length or flags.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths;

import android.text.TextUtils;

import cynelia.com.occasio.io.types.data.individual.AbstractLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public abstract class Edge<L extends AbstractLocation> {

    public static final String FLAG_UNSUITABLE_FOR_DISABLED = "unsuitable_for_disabled";

    private final L start_vertex;
    private final L control_point_1;
    private final L control_point_2;
    private final L end_vertex;

    protected Edge(final L startVertex, final L controlPoint1, final L controlPoint2, final L endVertex) {
        this.start_vertex = startVertex;
        this.control_point_1 = controlPoint1;
        this.control_point_2 = controlPoint2;
        this.end_vertex = endVertex;
    }

    public L getControlPoint1() {
        return this.control_point_1;
    }

    public L getControlPoint2() {
        return this.control_point_2;
    }

    public L getEndVertex() {
        return this.end_vertex;
    }

    public L getStartVertex() {
        return this.start_vertex;
    }

    @SuppressWarnings("unchecked")
    public static class Defined extends Edge<Vertex> {
        public static final String FLAG_ONE_WAY = "one_way";
        public static final String FLAG_UNSUITABLE_FOR_DISABLED = Edge.FLAG_UNSUITABLE_FOR_DISABLED;

        private final double distance;
        private final List<String> flags;

        /**
         * start_vertex and end_vertex are indices into vertices, while the control points are
         * parsed into new Vertex objects. A missing key, including flags, throws JSONException,
         * and a bad index throws from List.get.
         */
        public Defined(final JSONObject jsonObject, final List<Vertex> vertices) throws JSONException {
            super(
                    vertices.get(jsonObject.getInt("start_vertex")),
                    new Vertex(jsonObject.getJSONObject("control_point_1")),
                    new Vertex(jsonObject.getJSONObject("control_point_2")),
                    vertices.get(jsonObject.getInt("end_vertex"))
            );
            this.distance = jsonObject.getDouble("distance");
            this.flags = new ArrayList<>();
            final JSONArray jsonFlags = jsonObject.getJSONArray("flags");
            for (int i = 0; i < jsonFlags.length(); i++) {
                this.flags.add(jsonFlags.getString(i));
            }
        }

        private Defined(final Vertex startVertex, final Vertex controlPoint1, final Vertex controlPoint2, final Vertex endVertex, final double distance, final List<String> flags) {
            super(startVertex, controlPoint1, controlPoint2, endVertex);
            this.distance = distance;
            this.flags = flags;
        }

        /**
         * Null flags or an empty query give false; otherwise only an exact string match counts.
         */
        public boolean containsFlag(final String flag) {
            if (flags == null || flag.length() == 0) {
                return false;
            }
            for (String ownFlag : flags) {
                if (TextUtils.equals(ownFlag, flag)) {
                    return true;
                }
            }
            return false;
        }

        public double getDistance() {
            return this.distance;
        }

        /**
         * Swaps the endpoints and the control points so the same curve is traced backwards. The
         * distance and the flag list object are shared with the original edge.
         */
        public Defined reverse() {
            return new Defined(getEndVertex(), getControlPoint2(), getControlPoint1(), getStartVertex(), this.distance, this.flags);
        }
    }

    /**
     * Connector between arbitrary locations; Path builds these to link real positions to graph
     * vertices.
     */
    public static class Custom extends Edge<AbstractLocation> {
        public Custom(final AbstractLocation startVertex, final AbstractLocation controlPoint1, final AbstractLocation controlPoint2, final AbstractLocation endVertex) {
            super(startVertex, controlPoint1, controlPoint2, endVertex);
        }
    }
}
