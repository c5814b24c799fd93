/*
 * Turns a JSON type description into a set of TypeSpec alternatives, then uses them to convert
 * either a JavaScriptValue or a raw JSON value into a Type.Any. Construction decodes each entry of
 * a "union" array, or the object itself, recursing through nested TypeDefinition instances for
 * collection, structure, closure and object members. Both loaders try the alternatives in the
 * set's insertion order and return the first result that doesn't throw, so a null from the null
 * alternative counts as a success. Because the specs are data classes or an object, identical
 * alternatives in a union collapse into one.
 */
package cynelia.com.occasio.io.types

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.any.Struct
import cynelia.com.occasio.io.types.data.individual.Enumeration
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.scream.schema.Record
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Equality and hashing come only from the json property, since it is the sole constructor
 * property; the parsed types set plays no part in them.
 */
data class TypeDefinition(private val json: JSONObject) {
    // A "union" array lists several accepted types; without it the whole object is a single type.
    private val types = mutableSetOf<TypeSpec>().also {
        // getJSONArray throws JSONException when "union" is absent or not an array, and that is
        // what routes control to the single-type fallback below.
        try {
            val unionArray = json.getJSONArray("union")
            for (i in 0 until unionArray.length()) {
                // A union entry may be a plain string, handled as the null form, or an object; any
                // decode failure here escapes the constructor instead of falling back.
                it.add(parse(unionArray.get(i)))
            }
        } catch (e: JSONException) {
            // If "union" is present but an entry fails, the exception is not a JSONException and
            // is not caught here.
            it.add(parse(json))
        }
    }.toSet()

    // Tries each JSON type form in turn until one of them decodes.
    private fun parse(any: Any): TypeSpec =
        when (any) {
            is String -> TypeSpec.NullSpec.decode(any)
            is JSONObject -> try {
                // Order decides ties: an object carrying both "enum" and "dataType" keys becomes
                // an EnumerationSpec. A DecodeToConcreteTypeException from a nested definition is
                // not a JSONException, so it ends the search instead of trying the next form.
                TypeSpec.EnumerationSpec.parse(any)
            } catch (e: JSONException) {
                try {
                    TypeSpec.DataTypeSpec.parse(any)
                } catch (e: JSONException) {
                    try {
                        TypeSpec.CollectionSpec.parse(any)
                    } catch (e: JSONException) {
                        try {
                            TypeSpec.StructureSpec.parse(any)
                        } catch (e: JSONException) {
                            try {
                                TypeSpec.ClosureSpec.parse(any)
                            } catch (e: JSONException) {
                                try {
                                    TypeSpec.EntitySpec.parse(any)
                                } catch (e: JSONException) {
                                    try {
                                        TypeSpec.ObjectSpec.parse(any)
                                    } catch (e: JSONException) {
                                        // Reached only when every form's required key is missing
                                        // or has the wrong JSON type.
                                        throw DecodeToConcreteTypeException("Can't Decode JSON: $any")
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> throw DecodeToConcreteTypeException("Can't Decode Any: $any")
        }

    /**
     * For a union of null and a data type, an undefined input makes the null alternative return
     * null, which ends the search at once.
     */
    fun loadFromJavaScriptValue(input: JavaScriptValue): Type.Any<*>? {
        types.forEach {
            try {
                // The return inside the inlined forEach lambda returns from the whole method, so
                // later alternatives are skipped after the first success.
                return it.load(input)
            } catch (e: Exception) { }
        }
        // Every exception from the alternatives is swallowed above, so this message is the only
        // error a caller sees.
        throw LoadValueFromJavaScriptValueException("Unable to load Occasio Value from JavaScriptValue input: $input")
    }

    /**
     * Uses the same first-success loop as the JavaScriptValue path, but each alternative
     * interprets input through its loadFromJson branch.
     */
    fun loadFromJson(input: Any?): Type.Any<*>? {
        types.forEach {
            try {
                return it.loadFromJson(input)
            } catch (e: Exception) { }
        }
        throw LoadValueFromJSONException("Unable to load Occasio Value from JSON input: $input")
    }

    /**
     * Both loaders signal "input doesn't match this alternative" by throwing a bare Exception,
     * which the TypeDefinition loops catch before moving on.
     */
    sealed class TypeSpec {
        object NullSpec : TypeSpec() {
            fun decode(jsonArrayEntry: String) =
                NullSpec.takeIf {
                    // Only the exact string "null" is accepted; any other bare string in a union
                    // fails decoding.
                    jsonArrayEntry == "null"
                } ?: throw DecodeToConcreteTypeException("Can't Decode String: $jsonArrayEntry")
        }

        /**
         * Holds a single enumeration value; loading succeeds only when the input's text equals it
         * exactly.
         */
        data class EnumerationSpec(val enumeration: String) : TypeSpec() {
            override fun toString() = "Enumeration(enumeration=$enumeration)"

            companion object {
                fun parse(json: JSONObject): EnumerationSpec {
                    val enumeration = json.getString("enum")
                    return EnumerationSpec(enumeration)
                }
            }
        }
        /**
         * The name is resolved through TypeCreators only at load time, not while parsing.
         */
        data class DataTypeSpec(val dataType: String) : TypeSpec() {
            override fun toString() = "DataType(dataType=$dataType)"

            companion object {
                fun parse(json: JSONObject): DataTypeSpec {
                    val dataType = json.getString("dataType")
                    return DataTypeSpec(dataType)
                }
            }
        }
        /**
         * The element type is a full TypeDefinition, so the elements of a collection may
         * themselves be unions.
         */
        data class CollectionSpec(val collection: TypeDefinition) : TypeSpec() {
            override fun toString() = "Collection(collection=$collection)"

            companion object {
                fun parse(json: JSONObject): TypeSpec {
                    val collectionJson = json.getJSONObject("collection")
                    val collection = TypeDefinition(collectionJson)
                    return CollectionSpec(collection)
                }
            }
        }
        /**
         * If two entries share a name, the later one overwrites the earlier in the map.
         */
        data class StructureSpec(val structure: Map<String, TypeDefinition>) : TypeSpec() {
            override fun toString() = "Structure(structure=$structure)"

            companion object {
                fun parse(json: JSONObject): TypeSpec {
                    val structureJson = json.getJSONArray("structure")
                    val structure = mutableMapOf<String, TypeDefinition>()
                    for (i in 0 until structureJson.length()) {
                        val currentObject = structureJson.getJSONObject(i)
                        val name = currentObject.getString("name")
                        val typeJson = currentObject.getJSONObject("type")
                        val type = TypeDefinition(typeJson)
                        structure[name] = type
                    }
                    return StructureSpec(structure)
                }
            }
        }
        /**
         * Parsed so that definitions containing closures can be built, but both loaders reject
         * every input for this form.
         */
        data class ClosureSpec(val inputs: List<TypeDefinition>, val output: TypeDefinition) : TypeSpec() {
            override fun toString() = "Closure(inputs=$inputs, output=$output)"

            companion object {
                fun parse(json: JSONObject): TypeSpec {
                    val closureJson = json.getJSONObject("closure")
                    val inputsJson = closureJson.getJSONArray("inputs")
                    val outputJson = closureJson.getJSONObject("output")
                    val output = TypeDefinition(outputJson)
                    val inputList = mutableListOf<TypeDefinition>()
                    for (j in 0 until inputsJson.length()) {
                        val invocable = inputsJson.getJSONObject(j)
                        val type = TypeDefinition(invocable)
                        inputList.add(type)
                    }
                    val inputs = inputList.toList()
                    return ClosureSpec(inputs, output)
                }
            }
        }

        /**
         * The entity name is looked up in the application schema only when loading from a
         * JavaScriptValue; loadFromJson always rejects it.
         */
        data class EntitySpec(val entity: String) : TypeSpec() {
            override fun toString() = "Entity(entity=$entity)"

            companion object {
                fun parse(json: JSONObject): EntitySpec {
                    val entity = json.getString("entity")
                    return EntitySpec(entity)
                }
            }
        }

        /**
         * As with structures, a repeated custom member name keeps only the last definition.
         */
        data class ObjectSpec(val type: String, val custom: Map<String, TypeDefinition>) : TypeSpec() {
            override fun toString() = "Object(type=$type, custom=$custom)"

            companion object {
                fun parse(json: JSONObject): TypeSpec {
                    val objectSpecJson = json.getJSONObject("object")
                    val type = objectSpecJson.getString("type")
                    val customJson = objectSpecJson.getJSONArray("custom")
                    val custom = mutableMapOf<String, TypeDefinition>()
                    for (i in 0 until customJson.length()) {
                        val currentObject = customJson.getJSONObject(i)
                        val name = currentObject.getString("name")
                        val typeJson = currentObject.getJSONObject("type")
                        val customType = TypeDefinition(typeJson)
                        custom[name] = customType
                    }
                    return ObjectSpec(type, custom)
                }
            }
        }

        /**
         * Returns null only for the null form; every mismatch throws so that the caller can try
         * the next alternative.
         */
        fun load(
            input: JavaScriptValue
        ): Type.Any<*>? =
            when (this) {
                is NullSpec -> if (input.isUndefined()) null else throw Exception()
                is EnumerationSpec -> enumeration.takeIf { it == input.toString() }
                    ?.run { Enumeration(enumeration) } ?: throw Exception()
                is DataTypeSpec -> TypeCreators.dataCreatorByName(dataType).with(input)
                is CollectionSpec -> input.takeIf { it.isArray() }
                    ?.run {
                        // Each element goes through the element definition, so one bad element
                        // throws a load exception and fails this whole alternative.
                        asArray()
                            ?.map { collection.loadFromJavaScriptValue(it as JavaScriptValue) }
                            .let(::StaticGenericCollection)
                    } ?: throw Exception()
                is StructureSpec -> input.takeIf { it.isMap() }
                    ?.run {
                        // Only the declared field names are read from the input map, so extra keys
                        // are ignored, and each present key is loaded through its own definition.
                        structure.mapValues {
                            it.value.loadFromJavaScriptValue(input.asMap()?.get(it.key) as JavaScriptValue)
                        }.let(::Struct)
                    } ?: throw Exception()
                is EntitySpec -> Record.CREATOR.with(input).also { record ->
                    record.takeIf { it.entity == BaseOccasioApplication.getSchema().getEntity(entity) } ?: throw Exception()
                }
                is ClosureSpec -> throw Exception()
                is ObjectSpec -> throw Exception()
            }

        /**
         * Null matches both Kotlin null and JSONObject.NULL, whose equals(null) is true. For data
         * types, a JSONObject input is passed on as its JSON text, while other values are passed
         * unchanged. Collections accept either a JSONArray or a Kotlin Collection.
         */
        open fun loadFromJson(
            input: Any?
        ): Type.Any<*>? =
            when (this) {
                is NullSpec -> if (input == null || input.equals(null)) null else throw Exception()
                is EnumerationSpec -> enumeration.takeIf { it == input }
                    ?.run { Enumeration(enumeration) } ?: throw Exception()
                is DataTypeSpec -> TypeCreators.dataCreatorByName(dataType)
                    .withPrimitive(PrimitiveWrapper.fromObject((input as? JSONObject)?.toString() ?: input))
                is CollectionSpec -> ((input as? JSONArray)?.let { array -> List(array.length()) { array.get(it) } } ?: input as? Collection<*>)
                    ?.map(collection::loadFromJson)
                    ?.let(::StaticGenericCollection) ?: throw Exception()
                is StructureSpec -> (input as? JSONObject)
                    ?.run {
                        // JSONObject.get throws on a missing key, so a structure with an absent
                        // field fails this alternative; extra keys are ignored.
                        structure.mapValues {
                            it.value.loadFromJson(get(it.key))
                        }.let(::Struct)
                    } ?: throw Exception()
                is EntitySpec -> throw Exception()
                is ClosureSpec -> throw Exception()
                is ObjectSpec -> throw Exception()
            }
    }

    /**
     * Thrown from parsing, so it escapes the TypeDefinition constructor, including from nested
     * member definitions.
     */
    class DecodeToConcreteTypeException(msg: String) : Exception(msg)
    /**
     * Thrown only after every alternative in the set has failed on the given input.
     */
    class LoadValueFromJavaScriptValueException(msg: String) : Exception(msg)
    /**
     * Thrown only after every alternative has failed, for the JSON counterpart of the loader
     * above.
     */
    class LoadValueFromJSONException(msg: String) : Exception(msg)
}
