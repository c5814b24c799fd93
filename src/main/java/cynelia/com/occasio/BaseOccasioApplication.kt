package cynelia.com.occasio

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.os.Build

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import cynelia.com.occasio.data_management.DataDirectories.BinaryDirectory
import cynelia.com.occasio.data_management.DataDirectories.StaticDirectory
import cynelia.com.occasio.data_management.ManifestUnloadableException
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.logging.OccasioLoggerCallback
import cynelia.com.occasio.download.FileDownloader.FileType
import cynelia.com.occasio.scream.localization.Configurations
import cynelia.com.occasio.scream.localization.Locales
import cynelia.com.occasio.scream.localization.TokenizedContainer
import cynelia.com.occasio.scream.schema.Schema
import cynelia.com.occasio.storyboard.Storyboard
import cynelia.com.occasio.ui.DelegateRegistry
import cynelia.com.occasio.ui.GlobalApplicationLifecycleDelegate
import cynelia.com.occasio.ui.presentation.ObjectDefinition
import cynelia.com.occasio.ui.presentation.ObjectDefinitionFactory
import cynelia.com.occasio.ui.presentation.ViewContext
import cynelia.com.occasio.ui.presentation.interface_objects.IObject
import cynelia.com.occasio.utils.AppStorage
import cynelia.com.occasio.utils.AssetIndex
import cynelia.com.occasio.variables_scope.VariableScope

import com.facebook.CallbackManager

import java.io.File
import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

/**
 * Base application class from which the app's own application class must be derived.
 */

abstract class BaseOccasioApplication protected constructor() : MultiDexApplication() {

    companion object {

        private lateinit var appContext: BaseOccasioApplication

        private fun getAppContext(): BaseOccasioApplication {
            return appContext
        }

        @JvmStatic
        fun fatalError(tag: String, msg: String) {
            // Always throws, so a call never returns to its caller.
            throw RuntimeException("$tag: $msg")
        }

        @JvmStatic
        fun getCallbackManager(): CallbackManager {
            return getAppContext().callbackManager
        }

        @JvmStatic
        fun getContext(): BaseOccasioApplication {
            return getAppContext()
        }

        /**
         * Looks up data by key in each tokenized container in turn.
         *
         * @param key The key of the data
         * @return The first match, or null if no container holds it
         */
        @JvmStatic
        fun getData(key: String): Type.Data<*, *>? {
            // Containers are searched in the order they were added: locales first, then
            // configurations. The first match wins, so a locale key shadows a configuration key of
            // the same name.
            for (tokenizedContainer in getAppContext().tokenizedContainers) {
                // search this layer
                val data = tokenizedContainer.getData(key)
                // if data, return to the user
                if (data != null) {
                    return data
                }
            }
            return null
        }

        @JvmStatic
        fun getData(key: String, params: Map<String, Text?>): Type.Data<*, *>? {
            for (tokenizedContainer in getAppContext().tokenizedContainers) {
                // search this layer
                val data = tokenizedContainer.getData(key, params)
                // if data, return to the user
                if (data != null) {
                    return data
                }
            }
            return null
        }

        @JvmStatic
        fun getGlobalProperties(): OccasioAppearance {
            return getAppContext().globalProperties
        }

        @JvmStatic
        fun getSchema(): Schema {
            return getAppContext().schema
        }

        @JvmStatic
        fun getSharedPreferences(): SharedPreferences {
            // A preferences file named after the package, opened with mode 0 (MODE_PRIVATE).
            return getAppContext().getSharedPreferences(getAppContext().packageName, 0)
        }

        @JvmStatic
        fun getStoryboard(): Storyboard {
            return getAppContext().storyboard
        }
        
    }

    init {
        // The instance is stored at construction, so the static accessors below throw
        // UninitializedPropertyAccessException if called before the application object exists.
        appContext = this
    }
    
    abstract fun handleData(data: Uri?)

    // region abstracts

    abstract val occasioLogger: OccasioLoggerCallback

    /**
     * Must return a JSON object with the keys read in loadOccasioJson.
     */
    abstract fun getOccasioJson(): String

    abstract fun getApiKey(): String?

    abstract fun getLocaleList(): Array<String>

    abstract fun getInternalOccasioJs(): String

    abstract fun getFlavourName(): String

    abstract fun getAppVersionCode(): Int

    abstract fun getAppVersionName(): String

    @Throws(ManifestUnloadableException::class)
    abstract fun getBinaryDirectory(): BinaryDirectory

    abstract fun getStaticDirectory(): StaticDirectory?

    abstract fun allowMissingStoryboardInterfaces(): Boolean

    abstract fun getZapparInstance(): JavaScriptBridge?

    abstract fun getFigmentInstance(): JavaScriptBridge?

    //endregion

    private lateinit var callbackManager : CallbackManager

    private lateinit var storyboard : Storyboard

    private lateinit var mObjects: MutableList<IObject<*>>

    /**
     * Created eagerly so getData can run before loading and returns null while the list is empty.
     */
    private val tokenizedContainers: MutableList<TokenizedContainer> = ArrayList<TokenizedContainer>()

    private lateinit var globalProperties: OccasioAppearance

    private lateinit var schema: Schema

    suspend fun loadOccasioJson() {
        withContext(Dispatchers.IO) {
            try {
                // get the json
                val occasioJson = JSONObject(getOccasioJson())
                val formattingJson = JSONObject(AppStorage.readRawResource(getContext(), R.raw.formatting))

                // get the configuration
                val configurationJson = occasioJson.getJSONObject("configuration")
                val jsonLocales = occasioJson.optJSONObject("locales")
                val properties = occasioJson.getJSONObject("properties")
                val entities = occasioJson.getJSONObject("entities")
                val collections = occasioJson.getJSONArray("collections")
                val objects = occasioJson.getJSONArray("objects")

                //if cms supports locales
                if (jsonLocales != null) {
                    // load locales, configurations, globals
                    tokenizedContainers.add(Locales.init(jsonLocales, formattingJson))
                }
                else {
                    // Without a "locales" object, a container built from the formatting JSON alone
                    // still goes first, keeping the lookup order unchanged.
                    tokenizedContainers.add(Locales.init(formattingJson))
                }

                // Added after the locale container so that locale entries take precedence in
                // getData.
                tokenizedContainers.add(Configurations.init(configurationJson))
                globalProperties = OccasioAppearance(properties)
                //init the schema
                schema = Schema(entities, collections)
                schema.loadUserData()
                schema.saveUserDataImmediately()
                // Creates the image and video folders up front, so later writes into them have a
                // parent directory.
                AppStorage.ensureDirectoryExists(File(AppStorage.getImageParentDirectory(), FileType.IMAGE.folderName))
                AppStorage.ensureDirectoryExists(File(AppStorage.getVideoParentDirectory(), FileType.VIDEO.folderName))

                // A fresh list on each call, so objects from an earlier load are dropped.
                mObjects = ArrayList<IObject<*>>()

                for (i in 0 until objects.length()) {
                    val definition: ObjectDefinition<*> = ObjectDefinitionFactory.createObjectDefinition(objects.optJSONObject(i))
                    // Each top-level object gets its own fresh VariableScope and ViewContext.
                    val instance: IObject<*> = definition.init(VariableScope(), ViewContext()).init(null, null)
                    mObjects.add(instance)
                }
                // Built last, from the whole document, after the schema and containers exist.
                storyboard = Storyboard(occasioJson)

            } catch (e1: JSONException) {
                // A malformed document or a missing "configuration", "properties", "entities",
                // "collections" or "objects" key ends startup; only "locales" is optional.
                throw RuntimeException(e1)
            }
        }
    }

    // region locale management
    private fun setDefaultLocale(context: Context) {
        // we'll be interested in the default locale list, starting at the head.
        val defaultLocaleList = android.os.LocaleList.getDefault()
        // also fetch the application's specified locale list
        val applicationLocaleList = getLocaleList()

        // iterate over the device's locales
        for (i in 0 until defaultLocaleList.size()) {
            // get the locale for this
            val language = defaultLocaleList.get(i).toLanguageTag()
            // keep only the language subtag. Package and OS may use tags specific to a country, however
            // we want to match only by spoken language (eg fr), not by country (eg fr-CA)
            val langOnly = language.split("-".toRegex()).toTypedArray()[0]
            // check if our list of supported contains the default language.
            val localeLanguage = applicationLocaleList.firstOrNull{it==langOnly}
            // if there is a match, we'll update the configuration and context of the app.
            if (localeLanguage != null) {
                // create a new locale based on the code found
                val locale = Locale(localeLanguage)
                // copy the configuration, since we only need to modify the locale
                val configuration = Configuration(context.resources.configuration)
                // update the default
                Locale.setDefault(locale)
                // update the configuration
                configuration.setLocale(locale)
                // apply to the entire application
                context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
                // return now that we have at least one locale that works.
                context.createConfigurationContext(configuration)
                // Only the first device locale whose language is supported is applied; if none
                // matches, the configuration is left untouched.
                return
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        // LocaleList exists only from API 24; on older devices the system locale is left as is.
        // The locale is applied before the base context is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            setDefaultLocale(base)
        super.attachBaseContext(base)
        // Runs after super.attachBaseContext, since installation needs the base context attached.
        MultiDex.install(this)
    }

    public override fun onCreate() {
        super.onCreate()

        AssetIndex.preload()

        // Created before the loads, so getCallbackManager works once onCreate has run.
        callbackManager = CallbackManager.Factory.create()

        // load the occasio json and the js environment
        runBlocking {
            // load in parallel
            launch {
                // runBlocking holds the main thread until both loads finish, so onCreate returns
                // only once the JSON and the JavaScript are ready; an exception from either aborts
                // startup.
                loadOccasioJson()
            }

            launch {
                JavaScriptEnvironment.getInstance().loadOccasioJS()
            }

        }

        // Registered only after both loads have completed.
        val globalLifecycleManager = GlobalApplicationLifecycleDelegate()
        // register the global lifecycle manager
        DelegateRegistry.getInstance().addDelegate(globalLifecycleManager)
    }
}
