/*
 * Holds a list of Translator instances as a single value.
 */
package unnamed

class TranslatorList(val translators: List<Translator>)
