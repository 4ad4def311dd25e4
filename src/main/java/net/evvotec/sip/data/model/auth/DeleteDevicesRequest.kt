/*
 * Request body listing the ids of the devices to delete.
 */
package net.evvotec.sip.data.model.auth

class DeleteDevicesRequest(
    val deviceIds: List<String>
)
