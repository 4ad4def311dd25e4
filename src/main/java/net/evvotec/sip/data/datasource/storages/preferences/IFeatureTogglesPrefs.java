/*
 * Empty interface that declares no members, so it requires nothing of implementers.
 */
package net.evvotec.sip.data.datasource.storages.preferences;

public interface IFeatureTogglesPrefs {
}
