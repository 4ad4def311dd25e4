/*
 * Wraps a parameter map for events and traces, with a builder that fills it from ParamName keys or
 * raw entries and stores ParamValue wrappers as their inner value.
 */
package com.daldevo.uanalytics

class Params(val params: Map<String, Any?>) {

    fun toStringMap(): Map<String, String> {
        return if (params.isEmpty()) {
            mapOf()
        } else {
            // Each value becomes its toString(), so a null value turns into the string "null".
            params.map { (key, value) -> key to value.toString() }.toMap()
        }
    }

    companion object {
        val EMPTY = Params(mapOf())
    }

    class Builder : ParameterizedBuilder<Builder, Params> {

        val params = mutableMapOf<String, Any?>()

        /**
         * Params receives the builder's own mutable map, so later puts on this builder also appear
         * in it.
         */
        fun build(): Params = Params(this.params)

        fun putParam(paramName: ParamName, value: Any?) {
            this.params[paramName.value] = value
        }

        fun putParamValue(paramName: ParamNames, value: ParamValue) {
            this.params[paramName.value] = value.value
        }

        fun putAll(params: Map<String, Any?>) {
            for (entry in params) {
                val param = entry.value
                if (param is ParamValue) {
                    this.params[entry.key] = param.value
                } else {
                    this.params[entry.key] = param
                }
            }
        }
    }
}
