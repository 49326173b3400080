// Stand-in for the game's ad banner: no network and no view; it only keeps whether the banner
// is shown.
package com.sybetro.WhatsHappening;

public class AdManager {
	boolean m_bShown;

	public void Show() {
		m_bShown = true;
	}

	public void Hide() {
		m_bShown = false;
	}
}
