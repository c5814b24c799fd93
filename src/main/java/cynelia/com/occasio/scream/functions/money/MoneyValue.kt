/*
 * Extracts the plain amount from a Money argument as a Number, dropping its currency code. execute
 * casts argument 0 to Money and returns null when that argument is null. The activation methods
 * register and unregister the instance through FunctionActivator.
 */
package cynelia.com.occasio.scream.functions.money

import cynelia.com.occasio.io.types.data.individual.Money
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.variables_scope.VariableScope

class MoneyValue : Function {

    override fun activateFunction() {
        FunctionActivator.activate(this)
    }

    override fun deactivateFunction() {
        FunctionActivator.deactivate(this)
    }

    override fun execute(
        arguments: IFunctionArguments?,
        scope: VariableScope?,
        updatables: IUpdatables?
    ): Number? {
        // Only floatingPointValue is carried over, so amounts in different currencies with the
        // same value yield equal Numbers.
        return (arguments?.get(0) as Money?)?.let {
            Number(it.floatingPointValue)
        }
    }

    companion object {
        const val TYPE = "moneyValue"

        const val TAG = "MoneyValue";
    }
}
