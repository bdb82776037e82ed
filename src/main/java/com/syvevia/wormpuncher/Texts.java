/*
 * Holds the fixed help strings for level play, training, survival and startup. Each uses blank
 * lines to separate paragraphs, and none has format placeholders.
 */
package com.syvevia.wormpuncher;

public class Texts 
{
	/**
	 * These fields are package-private and not final, so any class in this package can read or
	 * reassign them at run time.
	 */
	static String TEXT_HELP_LEVELS = 
			"To master each level you have to punch enough " +
			"worms to fill the bar in the lower left " +
			"corner before time runs out.\n\nYou will get points for every worm punched " +
			"and double points for each worm in a bubble.\n\n" +
			"If you miss a worm you will crack your screen, " +
			"so be careful! If your screen get's damaged too much the game will be over.";
	
	static String TEXT_HELP_TRAIN = "Improve your Worm Punching Skills in Training Mode.\n\n" +
			"Make it easy, hard or just train Bubble Punching Skills.\n\nYour screen will not be cracked and the game runs forever. Use your BACK-Key to exit Training Mode";
	
	/**
	 * This matches ScoreObject.reset, which gives the survival modes 5 lives and a 30-second bar.
	 */
	static String TEXT_HELP_SURVIVE = "In Survival Mode, your goal is to punch every worm on the screen. " +
			"You lose a life for every missed worm and also for every crack in your screen. The game is over, when you lost all your lifes.\n\n" +
			"Also the bar in the left corner shows you, when the amount of worms gets higher.\n\nHow long can you survive?";
	
	static String TEXT_HELP_STARTUP = "Welcome to Worm Puncher!\n\nIf you like this game, we would love if you leave us a nice review!\n\n"
			+ "Also tell your friends about Worm Puncher, you re also invited to join the fanpage on facebook\n\nIf you have any recommendations or problems with the game do not hesitate to send us a message.\n\nHave fun punching some worms right into their face";	
}
