/*
 * Adapts XmppLibMessageDataMapper to an RxJava Function so a stream can map XMPP entities to their
 * domain models. The operation code chooses which mapper call runs and which input type is
 * expected.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper
import net.evvotec.sip.data.model.messaging.xmpp.ChatEntity
import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity
import net.evvotec.sip.data.model.messaging.xmpp.GroupMmsEntity

class MessageMapperFunction internal constructor(
    private val mapper: XmppLibMessageDataMapper,
    private val operation: Int
) : Function<Any, Any> {
    override fun apply(input: Any): Any {
        // The input must match the branch's cast, or apply throws; codes 1 and 3 map each element
        // of a list or collection.
        return when (operation) {
            0 -> {
                mapper.mapCompanySmsGroup(input as CompanySmsGroupEntity.Group)
            }
            1 -> {
                (input as List<*>).map {
                    mapper.mapFoundChannel(it as ChatEntity)
                }
            }
            2 -> {
                val groupMms = input as GroupMmsEntity
                mapper.mapGroupMms(groupMms)
            }
            3 -> {
                (input as Collection<*>).map {
                    mapper.mapCompanySmsGroup(it as CompanySmsGroupEntity.Group)
                }
            }
            4 -> {
                val channel = input as ChatEntity
                mapper.mapChannel(channel)
            }
            else -> {
                val group = input as ChatEntity
                mapper.mapChannel(group)
            }
        }
    }
}
