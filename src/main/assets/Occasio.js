// The script library of the app. The native side reads Occasio.Types (the constructors whose
// prototypes typed values get), Occasio.Entities (one constructor per schema entity),
// Occasio.Record (records handed to scripts) and, when present, Occasio.Functions (the hooks it
// calls by name). Native work is reached through the global _internal_action(name, payload).
var Occasio = {};

Occasio.action = function (name, payload) {
    return _internal_action(name, payload);
};

// Typed values: the native side builds a plain object of the value's fields plus "type" and gives
// it the prototype of the constructor named here.
Occasio.Types = {};
["Color", "TimeZone", "DateTime", "Date", "Time", "Beacon", "Object"].forEach(function (name) {
    var type = function (fields) {
        for (var key in fields) {
            this[key] = fields[key];
        }
        this.type = name;
    };
    Occasio.Types[name] = type;
});

// Entities: Occasio.Entity(name) makes the constructor of one entity's records. Each entity of the
// app definition is listed in Occasio.Entities under its name.
Occasio.Entity = function (name) {
    var entity = function (fields) {
        for (var key in fields) {
            this[key] = fields[key];
        }
    };
    entity.entityName = name;
    entity.prototype.entityName = name;
    return entity;
};

// The bundled app definition has no entities; an app with entities lists each here, for example
// Occasio.Entities.Place = Occasio.Entity("Place").
Occasio.Entities = {};

// Records: read from the native schema through record_query and kept until the native side says
// the record changed or was deleted.
Occasio.Record = (function () {
    var cache = {};

    function key(entityName, id, source) {
        return entityName + "/" + source + "/" + id;
    }

    var record = {};

    // Null when the schema holds no such record, or the entity is not listed in Occasio.Entities.
    record.withNativeRecord = function (entity, id, source) {
        if (!entity || !entity.entityName) {
            return null;
        }
        var recordKey = key(entity.entityName, id, source);
        if (!(recordKey in cache)) {
            var result = _internal_action("record_query", {
                query: [{entity: entity.entityName, id: id, source: source}]
            });
            var rows = result ? result[entity.entityName] : null;
            cache[recordKey] = (rows && rows.length > 0) ? new entity(rows[0]) : null;
        }
        return cache[recordKey];
    };

    record.clearCache = function (entityName, id, source) {
        delete cache[key(entityName, id, source)];
    };

    record["delete"] = function (entityName, id, source) {
        delete cache[key(entityName, id, source)];
    };

    return record;
})();

// Hooks the native side calls by name. Each runs with the event's variables, read through the
// "scope" action.
Occasio.Functions = {
    didOpenDeepLink: function () {
        _internal_action("log", "Deep link: " + _internal_action("scope", "URL"));
    },
    didRegisterPushNotificationToken: function () {
        _internal_action("log", "Push token registered");
    },
    // Returning nothing opens the URL unchanged.
    didOpenUrl: function (url) {
        return undefined;
    }
};
