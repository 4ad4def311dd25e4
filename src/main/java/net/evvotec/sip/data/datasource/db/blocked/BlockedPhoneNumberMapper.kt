package net.evvotec.sip.data.datasource.db.blocked

import android.content.res.Resources

import com.necam.mobileuc.R

import net.evvotec.sip.data.model.blocked.BlockedPhoneNumberEntity
import net.evvotec.sip.domain.extensions.ContactExtensions
import net.evvotec.sip.domain.model.block.BlockedPhoneNumber
import net.evvotec.sip.domain.model.block.BlockedPhoneNumberScope
import net.evvotec.sip.domain.model.block.BlockedPhoneNumberType
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.ui.mvp.model.callblocking.CallBlockingUi
import net.evvotec.sipdata.utils.phone.PhoneUtils

class BlockedPhoneNumberMapper(val resources: Resources) {

    /**
     * Each pair becomes one row. Without a contact, the name falls back to the unknown-contact
     * label and the initials are null. The number is always formatted for the US region, whatever
     * its country.
     */
    fun toUiModels(list: Collection<Pair<BlockedPhoneNumber, Contact?>>) : ArrayList<CallBlockingUi.BlockedPhoneNumberUi> {
        val newList = ArrayList<CallBlockingUi.BlockedPhoneNumberUi>(list.size)
        for((blockedPhoneNumber, contact) in list) {
            newList.add(
                CallBlockingUi.BlockedPhoneNumberUi(
                    blockedPhoneNumber.phoneNumber,
                    contact?.displayName ?: resources.getString(R.string.label_unknown_contact),
                    PhoneUtils.formatAsPhoneNumber(blockedPhoneNumber.phoneNumber, "US"),
                    contact?.let { ContactExtensions.getInitials(it) }
                )
            )
        }
        return newList
    }
    companion object {
        /**
         * Converts each number with toDbEntity; an empty collection gives an empty list.
         */
        @JvmStatic
        fun toDbEntities(numbers: Collection<BlockedPhoneNumber>): ArrayList<BlockedPhoneNumberDbEntity> {
            val newList = ArrayList<BlockedPhoneNumberDbEntity>(numbers.size)
            for (number in numbers) {
                newList.add(toDbEntity(number))
            }

            return newList
        }

        @JvmStatic
        fun toDomainList(entities: Collection<BlockedPhoneNumberDbEntity>): ArrayList<BlockedPhoneNumber> {
            val newList = ArrayList<BlockedPhoneNumber>(entities.size)
            for (entity in entities) {
                newList.add(toDomain(entity))
            }

            return newList
        }

        /**
         * Goes through the private overload, which matches stored text rather than enum constants.
         */
        @JvmStatic
        fun toDomainListFromEntities(entities: Collection<BlockedPhoneNumberEntity>): ArrayList<BlockedPhoneNumber> {
            val newList = ArrayList<BlockedPhoneNumber>(entities.size)
            for (entity in entities) {
                newList.add(toDomain(entity))
            }

            return newList
        }

        /**
         * Builds the text-based entity: the phone is normalized, then scope and type are stored as
         * their enum's value strings. The entity takes scope before type. A scope or type with no
         * branch, such as null, is stored as null.
         */
        @JvmStatic
        fun toEntity(number: BlockedPhoneNumber): BlockedPhoneNumberEntity {
            return BlockedPhoneNumberEntity(
                PhoneUtils.getNormalizedCountryCodePhoneNumber(number.phoneNumber),
                when (number.scope) {
                    BlockedPhoneNumberScope.USER -> BlockedPhoneNumberScopeEntity.USER.value
                    BlockedPhoneNumberScope.ORGANIZATION -> BlockedPhoneNumberScopeEntity.ORGANIZATION.value
                    else -> null
                },

                when (number.type) {
                    BlockedPhoneNumberType.VOICEMAIL -> BlockedPhoneNumberTypeEntity.VOICEMAIL.value
                    BlockedPhoneNumberType.FULL -> BlockedPhoneNumberTypeEntity.FULL.value
                    else -> null
                }
            )
        }

        /**
         * Same mapping as toEntity, but scope and type are kept as enum constants.
         */
        @JvmStatic
        fun toDbEntity(number: BlockedPhoneNumber): BlockedPhoneNumberDbEntity {
            return BlockedPhoneNumberDbEntity(
                PhoneUtils.getNormalizedCountryCodePhoneNumber(number.phoneNumber),
                when (number.scope) {
                    BlockedPhoneNumberScope.USER -> BlockedPhoneNumberScopeEntity.USER
                    BlockedPhoneNumberScope.ORGANIZATION -> BlockedPhoneNumberScopeEntity.ORGANIZATION
                    else -> null
                },
                when (number.type) {
                    BlockedPhoneNumberType.VOICEMAIL -> BlockedPhoneNumberTypeEntity.VOICEMAIL
                    BlockedPhoneNumberType.FULL -> BlockedPhoneNumberTypeEntity.FULL
                    else -> null
                }
            )
        }

        /**
         * Normalizes the number again on the way out, so a row stored before normalization still
         * reads back normalized. The domain constructor takes type before scope, the reverse of
         * the entity order.
         */
        @JvmStatic
        fun toDomain(entity: BlockedPhoneNumberDbEntity): BlockedPhoneNumber {
            return BlockedPhoneNumber(
                PhoneUtils.getNormalizedCountryCodePhoneNumber(entity.phoneNumber),
                when (entity.type) {
                    BlockedPhoneNumberTypeEntity.FULL -> BlockedPhoneNumberType.FULL
                    BlockedPhoneNumberTypeEntity.VOICEMAIL -> BlockedPhoneNumberType.VOICEMAIL
                    else -> null
                },
                when (entity.scope) {
                    BlockedPhoneNumberScopeEntity.ORGANIZATION -> BlockedPhoneNumberScope.ORGANIZATION
                    BlockedPhoneNumberScopeEntity.USER -> BlockedPhoneNumberScope.USER
                    else -> null
                }
            )
        }

        /**
         * Looks up type and scope by comparing the stored text with each entry's value, ignoring
         * case. A stored value that differs from an entry's value only in case still matches, and
         * text that matches no entry gives a null type or scope.
         */
        private fun toDomain(entity: BlockedPhoneNumberEntity): BlockedPhoneNumber {
            val typeEntity = BlockedPhoneNumberTypeEntity.entries.find {
                it.value.equals(entity.getType(), true)
            }

            val scopeEntity = BlockedPhoneNumberScopeEntity.entries.find {
                it.value.equals(entity.getScope(), true)
            }
            return BlockedPhoneNumber(
                PhoneUtils.getNormalizedCountryCodePhoneNumber(entity.getPhoneNumber()),
                when (typeEntity) {
                    BlockedPhoneNumberTypeEntity.FULL -> BlockedPhoneNumberType.FULL
                    BlockedPhoneNumberTypeEntity.VOICEMAIL -> BlockedPhoneNumberType.VOICEMAIL
                    else -> null
                },
                when (scopeEntity) {
                    BlockedPhoneNumberScopeEntity.ORGANIZATION -> BlockedPhoneNumberScope.ORGANIZATION
                    BlockedPhoneNumberScopeEntity.USER -> BlockedPhoneNumberScope.USER
                    else -> null
                }
            )
        }
    }
}
