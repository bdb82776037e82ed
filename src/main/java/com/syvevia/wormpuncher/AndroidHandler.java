/*
 * Declares the calls the game core makes on its host platform: score submission, unlocks,
 * preferences, interstitial, loader and text visibility, score tabs, menu, startup and exit.
 */
package com.syvevia.wormpuncher;

public interface AndroidHandler 
{
	public void submit_score(ScoreObject score);
	public void unlock_campaigneasy();
	public void unlock_campaignhard();
	public void unlock_punch500();
	public void unlock_punch500flawless();
	public void load_prefs();
	public void interstitial();
	public void hide_loader();
	public void show_text();
	public void hide_text();	
	public void open_scores(int tabID);	
	public void menu_show(boolean show);
	void bootstrap();
	void exitgame();
}
