/*
 * Empty marker interface implemented by FireFlowConnection and
 * IFireFlowApi.FireFlowConnectionState.
 */
package net.evvotec.sip.data.datasource.rest.apis.fireflow

interface IFireFlowConnection
