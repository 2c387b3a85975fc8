package com.raltarel.core.ui;

import android.view.Menu;

import com.raltarel.core.ui.widget.ActionBottomBarView;
import com.raltarel.core.ui.widget.ActionTopBarView;

/**
 * What a fragment asks of the activity that hosts its action bars. Panel ids are Activity's
 * WINDOWS_PANEL_* values.
 */
public interface IActivityInterface {

    /**
     * Shows menu on the panel. False when this activity has no such panel.
     */
    boolean createPanel(int panelId, Menu menu);

    /**
     * Shows the panel's menu anew after its items changed.
     */
    boolean updatePanel(int panelId, Menu menu);

    void setPanelVisibility(int panelId, int visibility);

    boolean isEditMode();

    void setEditMode(boolean isEditMode);

    ActionTopBarView getActionTopBar();

    ActionBottomBarView getActionBottomBar();

    ActionListener getActionListener();
}
