/*
 * Holds a mutable, optional variable scope for actions, null by default.
 */
package cynelia.com.occasio.ui.presentation

import cynelia.com.occasio.variables_scope.VariableScope

class ViewContext(var actionVariableScope: VariableScope? = null)
