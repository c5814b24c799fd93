/*
 * Resolves a type name from a schema to the creator singleton that builds values of that type.
 * creatorFor adds the "Object" reference type on top of the data types, and createValue turns the
 * lookup into a built value or a TypeError.
 */
package cynelia.com.occasio.io.types;

import cynelia.com.occasio.io.types.data.individual.BeaconSet;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Distance;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.io.types.data.individual.Region;
import cynelia.com.occasio.io.types.data.individual.ScheduleType;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.TZone;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.Time;
import cynelia.com.occasio.io.types.data.individual.TimeInterval;
import cynelia.com.occasio.io.types.data.individual.Url;
import cynelia.com.occasio.io.types.data.individual.Website;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.individual.map.MapType;
import cynelia.com.occasio.io.types.data.individual.map.PathNetwork;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.ui.presentation.ObjectReference;

public final class TypeCreators {

    /**
     * Names must match exactly and case-sensitively, and several differ from the class names, e.g.
     * "Color" gives Colour.CREATOR and "Timestamp" gives TStamp.CREATOR. An unknown name returns
     * null, and a null name throws NullPointerException from the string switch.
     */
    public static Creator.Data dataCreatorByName(String creatorName) {
        switch (creatorName) {
            case "Boolean" : return Bool.CREATOR;
            case "Number" : return cynelia.com.occasio.io.types.data.individual.Number.CREATOR;
            case "Text" : return Text.CREATOR;
            case "Image" : return ImageDataType.CREATOR;
            case "Font" : return Font.CREATOR;
            case "PathNetwork" : return PathNetwork.CREATOR;
            case "Map" : return MapType.CREATOR;
            case "Schedule" : return ScheduleType.CREATOR;
            case "Time" : return Time.CREATOR;
            case "TimeInterval" : return TimeInterval.CREATOR;
            case "Date" : return DateType.CREATOR;
            case "DateTime" : return DateTimeType.CREATOR;
            case "TimeZone" : return TZone.CREATOR;
            case "Distance" : return Distance.CREATOR;
            case "Money" : return Money.CREATOR;
            case "Color" : return Colour.CREATOR;
            case "URL" : return Url.CREATOR;
            case "Region" : return Region.CREATOR;
            case "Location" : return Location.CREATOR;
            case "Enum" : return Enumeration.CREATOR;
            case "BeaconSet" : return BeaconSet.CREATOR;
            case "Website" : return Website.CREATOR;
            case "Record" : return Record.CREATOR;
            case "Timestamp" : return TStamp.CREATOR;
            default: return null;
        }
    }

    /**
     * "Object" is resolved only here, so dataCreatorByName("Object") returns null.
     */
    public static Creator.Any creatorFor(String type) {
        switch (type) {
            case "Object" : return ObjectReference.CREATOR;
            default : return dataCreatorByName(type);
        }
    }

    /**
     * Example: "Colour" is not a listed name, so creatorFor returns null and a TypeError with
     * message "invalidName: Colour" is thrown; a known name is handed to that creator's with.
     * Exceptions from with are unchecked and pass straight through.
     */
    public static Type.Any createValue(String type, JavaScriptValue value) throws Creator.TypeError {
        Creator.Any creator = creatorFor(type);
        if(creator == null) {
            throw new Creator.TypeError(type);
        }

        return creator.with(value);
    }

    /**
     * The raw creator is cast to the caller's T without a check, so asking for the wrong T fails
     * only later when a built value is used; unknown names still give null.
     */
    public static <T extends Type.Data> Creator.Data<T> typedCreatorFor(String type) {
        return dataCreatorByName(type);
    }
}
