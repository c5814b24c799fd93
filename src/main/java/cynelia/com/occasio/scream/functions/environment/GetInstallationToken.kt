/*
 * Exposes the stored installation token as a script function. execute asks the APIInstallation
 * singleton for the existing token and, when there is one, returns it as Text after parsing it as
 * a UUID and printing it back in standard UUID form.
 */
package cynelia.com.occasio.scream.functions.environment

import cynelia.com.occasio.api.retrofit.requests.APIInstallation
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.variables_scope.VariableScope
import java.util.UUID

class GetInstallationToken : Function {
    override fun activateFunction() {
        FunctionActivator.activate(this)
    }

    override fun deactivateFunction() {
        FunctionActivator.deactivate(this)
    }

    override fun execute(arguments: IFunctionArguments?, scope: VariableScope?, updatables: IUpdatables?): Text? {
        // A null token gives a null result. A token that is not a valid UUID makes UUID.fromString
        // throw IllegalArgumentException, which propagates out of execute.
        return APIInstallation.getInstance().getExistingInstallationToken(updatables)?.let {
            Text(UUID.fromString(it).toString())
        }
    }

    companion object {
        const val TYPE = "installationToken"
    }
}
