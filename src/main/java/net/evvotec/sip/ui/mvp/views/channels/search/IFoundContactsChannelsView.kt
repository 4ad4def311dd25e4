/*
 * Reuses the shared search view calls and their strategies unchanged.
 */
package net.evvotec.sip.ui.mvp.views.channels.search

interface IFoundContactsChannelsView : IBaseChannelSearchView
