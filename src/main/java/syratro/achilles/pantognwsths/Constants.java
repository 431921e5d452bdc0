/*
 * Holds app-wide static values and helpers that need no instance: the intent extra keys a game
 * hands to its result screen, question counts per difficulty, pools of score and exit messages, a
 * list of trivia facts, and converters that split a count of seconds into whole minutes and
 * leftover seconds. Everything is static, so callers read the fields directly and call the helpers
 * without creating a Constants object. getDidYouKnowFact reads didYouKnowFactsArray at call time,
 * so it sees whatever array that field references at that moment.
 */
package syratro.achilles.pantognwsths;

import java.util.Random;

/**
 * Shared constants for the app: intent extra names, question counts per difficulty, message
 * pools, the fact list, and helpers that split a seconds count into minutes and seconds.
 */
public class Constants {
    //Names of the extras that a game passes to its result screen
    public static final String CORRECT_ANSWERS_FIFTEEN_QUESTIONS = "achilles.syratro.worldquiz.correct_answers_fifteen_questions";
    public static final String CORRECT_ANSWERS_BEAT_THE_CLOCK = "achilles.syratro.worldquiz.correct_answers_beat_the_clock";
    /**
     * The keys are plain strings, so sender and receiver must both use these same constants; a
     * misspelled key yields a missing extra rather than an error.
     */
    public static final String SUCCESS_MESSAGE_FIFTEEN_QUESTIONS = "achilles.syratro.worldquiz.success_fifteen_questions";
    public static final String TIME_MESSAGE_FIFTEEN_QUESTIONS = "achilles.syratro.worldquiz.time_fifteen_questions";

    //Number of questions & scores variables
    public static final int NUMBER_OF_EASY_QUESTIONS = 525;
    /**
     * These are static final compile-time int constants, so Java inlines them into every class
     * that reads them; after one is changed, those classes must be recompiled to see the new
     * value.
     */
    public static final int NUMBER_OF_MEDIUM_QUESTIONS = 533;
    public static final int NUMBER_OF_HARD_QUESTIONS = 579;

    //Messages
    public static String[] badMessageArray = {"You're bad!", "Well, you suck!", "Go practice.", "Maybe knowledge isn't your strong suit...", "Really? How can someone be this bad...", "What a shame.."};
    /**
     * The message pools are public, static and not final, so any class can replace an array or
     * edit its entries, and every reader sees that change.
     */
    public static String[] mediocreMessageArray = {"Hey, you 're not that bad!", "Well done son, keep on practice!", "There is hope for you.", "Not bad, just not good enough..", "Mediocre results for a mediocre player. Or not? Prove me wrong!!"};
    public static String[] goodMessageArray = {"Splendid! Well done dear sir!", "Excellent! You deserve a medal!", "The tipping point between a boy and a man is a job well done. Congratulations!", "Pursuing excellence is not a one time job. It is a way of life. Good job!", "You outdid yourself man! Well done!!"};

    public static String[] exitAppMessageArray = {"It looks like the Back button was accidentally pressed. Press No to rectify your mistake." , "Leaving? You sure about that?" , "Come on, don't leave. Press No." , "There are questions still left to be answered. Will you leave?" , "Exiting is not the answer." ,
            "No is the correct answer." , "If you press Yes, you will break my hart." , "Did you make sure to appear on the Leaderboard?" , "Are you sure you want to exit this AWESOME quiz?" , "Think what you're doing. Do you really want to leave?" , "Think fast and hit the No button!" , "Have you answered all the questions?" ,
            "Please, don't leave!" , "By exiting the quiz, a deadly virus will be installed!!\nJust kidding..." , "By exiting you admit you 're a looser. Are you?"};

    //Did you know facts
    public static String[] didYouKnowFactsArray = {"11% of people are left handed.", "August has the highest percentage of births.", "Unless food is mixed with saliva you can't taste it", "The average person falls asleep in 7 minutes.", "A bear has 42 teeth.", "An ostrich's eye is bigger than its brain.",
                                                    "Lemons contain more sugar than strawberries.",
                                                    "8% of people have an extra rib.", "85% of plant life is found in the ocean.", "Ralph Lauren's original name was Ralph Lifshitz.", "Rabbits like licorice.", "The Hawaiian alphabet has 13 letters.",
                                                    "A lobsters blood is colorless but when exposed to oxygen it turns blue.", "Armadillos have 4 babies at a time and are all the same sex.", "Reindeers like bananas.", "The longest recorded flight of a chicken was 13 seconds.", "Birds need gravity to swallow.",
                                                    "The most commonly used letter in the english alphabet is E.", "'Dreamt' is the only word that ends in mt.", "The first letters of the months July through to November spell JASON.", "A cat has 32 muscles in each ear.",
                                                    "Perth is Australia's windiest city.", "Elvis's middle name was Aron.", "A goldfish can see both infrared and ultraviolet light.", "The smallest bones in the human body are found in your ear.",
                                                    "Cats spend 66% of their life asleep.", "Switzerland eats the most chocolate equating to 10 kilos per person per year.", "Money is the number one thing that couples argue about.",
                                                    "When lightning strikes it can reach up to 30,000 degrees celsius (54,000 degrees fahrenheit).", "Spiders are arachnids and not insects.", "Each time you see a full moon you always see the same side.",
                                                    "Honey is the only natural food which never spoils.", "M&M's chocolate stands for the initials for its inventors Mars and Murrie.",
                                                    "The only continent with no active volcanoes is Australia.", "The longest street in the world is Yonge street in Toronto Canada measuring 1,896 km (1,178 miles).",
                                                    "About 90% of the worlds population kisses.", "Coca-Cola originally contained cocaine.", "The Internet was originally called ARPANet (Advanced Research Projects Agency Network) designed by the US department of defense.", "Toilets use 35% of indoor water use.",
                                                    "The fortune cookie was invented in San Francisco.", "Koalas sleep around 18 hours a day.", "The first Burger King was opened in Florida Miami in 1954.", "All insects have 6 legs.", "The croissant was invented in Austria.",
                                                    "In eastern Africa you can buy beer brewed from bananas.", "African Grey Parrots have vocabularies of over 200 words.", "A giraffe can clean its ears with its 21 inch tongue.", "Australia was originally called New Holland.",
                                                    "The sentence 'the quick brown fox jumps over the lazy dog' uses every letter in the English alphabet.", "The Grand Canyon can hold around 900 trillion footballs.", "All the blinking in one day equates to having your eyes closed for 30 minutes.",
                                                    "Your foot has 26 bones in it.", "The average human brain contains around 78% water.",  };

    /**
     * Whole minutes by integer division, which truncates toward zero: 125 gives 2 and 59 gives 0.
     * An int argument widens to long and picks this overload rather than the double one, because
     * long is the more specific widening target.
     */
    public static long getMinutesPassed(long timeSpentInGame){
        return timeSpentInGame/60;
    }

    /**
     * Leftover seconds after the whole minutes: 125 gives 125 % 60 = 5. For 0 to 59 both branches
     * give the same number, and a negative input skips the modulo and comes back unchanged.
     */
    public static long getSecondsPassed(long timeSpentInGame){
        return timeSpentInGame > 59 ? timeSpentInGame % 60 : timeSpentInGame;
    }

    /**
     * The cast binds tighter than the division, so the value is truncated to int first and then
     * divided as an int: 125.9 becomes 125, then 2. A value beyond the int range is clamped by the
     * cast before dividing.
     */
    public static int getMinutesPassed(double timeSpentInGame){
        return (int) timeSpentInGame/60;
    }

    /**
     * Same split on the truncated value: 125.9 gives 125 % 60 = 5. The comparison uses the
     * untruncated double, so 59.5 takes the modulo branch, and (int) 59.5 % 60 is still 59.
     */
    public static int getSecondsPassed(double timeSpentInGame){
        return timeSpentInGame > 59 ? (int) timeSpentInGame % 60 : (int) timeSpentInGame;
    }
    /**
     * Returns one fact chosen uniformly at random. nextInt(length) yields 0 to length minus one,
     * so the index is always in bounds, but an empty array would make nextInt throw
     * IllegalArgumentException. A fresh Random is built on each call, and consecutive calls can
     * return the same fact.
     */
    public static String getDidYouKnowFact() {
        Random random = new Random();
        return didYouKnowFactsArray[random.nextInt(didYouKnowFactsArray.length)];
    }

}
