/*
 * Adapts a Kotlin callback into a Rhino Function that script code can call. Each call passes its
 * first argument, as a string, to the listener and returns null to the script. Every other
 * Scriptable operation does nothing: reads return null, writes and deletes are ignored, and the
 * has and hasInstance checks answer true.
 */
package cynelia.com.occasio.javascript

import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable

/**
 * The listener runs directly inside call, on whichever thread the script engine uses to invoke
 * this function.
 */
class JavaScriptFunctionListener(private val listener: (String) -> Unit) : org.mozilla.javascript.Function {
    override fun call(
        context: Context?,
        scope: Scriptable?,
        func: Scriptable?,
        args: Array<out Any>?,
    ): Any? {
        // Only the first argument is read. Rhino hands a joined string over as a CharSequence
        // (ConsString), so any CharSequence counts; anything else, or null args, reaches the
        // listener as an empty string.
        val key = (args?.getOrNull(0) as? CharSequence)?.toString() ?: ""
        listener(key)
        // The listener returns Unit, so the script always sees null as the call's result.
        return null
    }

    override fun delete(index: Int) {
    }

    override fun delete(name: String?) {
    }

    override fun get(index: Int, start: Scriptable?): Any? {
        return null
    }

    override fun get(name: String?, start: Scriptable?): Any? {
        return null
    }

    override fun getClassName(): String? {
        return null
    }

    override fun getDefaultValue(hint: Class<*>?): Any? {
        return null
    }

    override fun getIds(): Array<Any?>? {
        return null
    }

    override fun getParentScope(): Scriptable? {
        return null
    }

    override fun getPrototype(): Scriptable? {
        return null
    }

    override fun has(index: Int, start: Scriptable?): Boolean {
        return true
    }

    override fun has(name: String?, start: Scriptable?): Boolean {
        return true
    }

    override fun hasInstance(instance: Scriptable?): Boolean {
        return true
    }

    override fun put(index: Int, start: Scriptable?, value: Any?) {
    }

    override fun put(name: String?, start: Scriptable?, value: Any?) {
    }

    override fun setParentScope(parent: Scriptable?) {
    }

    override fun setPrototype(prototype: Scriptable?) {
    }

    /**
     * Using this object with new in script yields null, not a constructed object.
     */
    override fun construct(context: Context?, scope: Scriptable?, args: Array<out Any>?): Scriptable? {
        return null
    }
}
