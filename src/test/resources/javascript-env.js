var Occasio = {Types: {}, Entities: {}, calls: []};
["Color", "Object"].forEach(function (name) {
    Occasio.Types[name] = function () {};
});
Occasio.Record = {withNativeRecord: function () { return null; }, clearCache: function () {}, "delete": function () {}};
Occasio.Functions = {
    didOpenDeepLink: function () { Occasio.calls.push("link " + _internal_action("scope", "URL")); },
    didOpenUrl: function (url) { Occasio.calls.push("url " + url); return url + "#x"; },
    notAFunction: 1
};
