/*
 * Rounds a Money argument to whole minor units of its currency, using a rounding mode chosen by an
 * optional second argument. execute reads argument 0 as Money and returns null when it is absent.
 * It reads argument 1 as an Enumeration, whose value picks the rounder from NumberRounder. The
 * result is a new Money in the same currency code.
 */
package cynelia.com.occasio.scream.functions.money

import cynelia.com.occasio.io.types.data.individual.BaseText
import cynelia.com.occasio.io.types.data.individual.Enumeration
import cynelia.com.occasio.io.types.data.individual.Money
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.utils.NumberRounder
import cynelia.com.occasio.variables_scope.VariableScope

class MoneyRound : Function {
    override fun activateFunction() {
        FunctionActivator.activate(this);
    }

    override fun deactivateFunction() {
        FunctionActivator.deactivate(this);
    }

    override fun execute(arguments: IFunctionArguments?, scope: VariableScope?, updatables: IUpdatables?): Money? {
        val money : Money = arguments?.get(0) as Money? ?: return null;
        // A missing second argument makes get throw UnexpectedArgumentIndex; this is treated as no
        // strategy, so roundingFor receives null.
        val roundingStrategy : BaseText<*>? = try {
            arguments?.get(1) as Enumeration?
        } catch(e : UnexpectedArgumentIndex) {
            null;
        }

        // Round in minor units, then scale back to the currency value
        val rounded = NumberRounder.instance.roundingFor(
            roundingStrategy?.value
        ).round(money.floatingPointValue * money.minorUnitFactor) / money.minorUnitFactor

        // Example: 12.345 with a minorUnitFactor of 100 becomes 1234.5 before rounding; a rounder
        // that rounds halves up gives 1235, and dividing back gives 12.35, all in floating point.
        return Money(money.currencyCode, rounded)
    }

    companion object {
        const val TYPE = "moneyRound";
    }
}
