/*
 * Holds a model, its rule file and a completion action.
 */
package files

class ModelTask {
    var model: Model? = null
    var ruleFile: java.io.File? = null
    var onPostExecute: Runnable? = null
}
