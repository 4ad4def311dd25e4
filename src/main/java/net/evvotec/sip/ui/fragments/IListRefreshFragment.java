/*
 * Contract for a fragment whose list can be asked to reload through refreshList.
 */
package net.evvotec.sip.ui.fragments;

public interface IListRefreshFragment {

    void refreshList();
}
