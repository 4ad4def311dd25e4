/*
 * Models an analytics event as a name plus built parameters. Callers create a Builder, add values
 * through putParam or putParamValue into the wrapped Params.Builder, then call build to freeze
 * them into an Event. toString renders the name and params.toStringMap() for logging.
 */
package com.daldevo.uanalytics.event

import com.daldevo.uanalytics.ParamName
import com.daldevo.uanalytics.ParamNames
import com.daldevo.uanalytics.ParamValue
import com.daldevo.uanalytics.ParameterizedBuilder
import com.daldevo.uanalytics.Params

class Event constructor(
        val name: EventName,
        val params: Params
) {
	override fun toString() = "Event: '${name.value}', params: ${params.toStringMap()}"

	class Builder(
			internal val name: EventName,
			private val paramsBuilder: Params.Builder
	) : ParameterizedBuilder<Builder, Event> {

		constructor(names: EventNames) : this(names, Params.Builder())

		fun build(): Event {
			val params = paramsBuilder.build()
			return Event(
					name = name,
					params = params
			)
		}

		fun putParam(paramName: ParamName, value: Any?) {
			paramsBuilder.putParam(paramName, value)
		}

		fun putParamValue(paramName: ParamNames, value: ParamValue) {
			paramsBuilder.putParamValue(paramName, value)
		}
	}
}
