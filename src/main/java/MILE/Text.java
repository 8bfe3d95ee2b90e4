/*
 * Static text tables for the game's menus, help pages, match commentary, scoring and results
 * screens. The code here does no work; each text is reached through a fixed index. Several arrays
 * share an index scheme: countries, teamLines and opponentNames share one index, weatherNames
 * lines up with line pairs in commentary, and announcements orders its P1 and CPU results the same
 * way. Reordering any array changes which text an index gives.
 */
package MILE;

public final class Text
{
    /**
     * Country order defines the country index; teamLines and opponentNames are laid out in the same
     * order, so all three must be reordered together.
     */
    static String[] countries = {"USA","SWEDEN","SPAIN","RUSSIA","ROMANIA","INDIA","JAPAN","ITALY","BRITAIN","GERMANY","FRANCE","ARGENTINA","CANADA","BRAZIL","AUSTRALIA","SWITZERLAND"};

    /**
     * One city line per country index; the text can differ from the country name, e.g. index 8 is
     * LONDON, ENGLAND while countries[8] is BRITAIN.
     */
    static String[] teamLines = {"LOS ANGELES, USA","STOCKHOLM, SWEDEN","BARCELONA, SPAIN","MOSCOW, RUSSIA","BRASOV, ROMANIA","NEW DELHI, INDIA","TOKYO, JAPAN","ROME, ITALY","LONDON, ENGLAND","AACHEN-ALSDORF, GERMANY","STRASBOURG, FRANCE","BUENOS AIRES, ARGENTINA","MONTREAL, CANADA","SAO PAULO, BRAZIL","SYDNEY, AUSTRALIA","FRIBOURG, SWITZERLAND"};

    /**
     * Sixteen rows of exactly three names; the row is the country index and the column picks one
     * of three opponents, e.g. opponentNames[2][0] is JOSE.
     */
    static String[][] opponentNames = {{"JACK","ADAM","DARYL"},{"ANTON","IVAN","STEFAN"},{"JOSE","MANUEL","SANTOS"},{"BORIS","VIKTOR","YAKOV"},{"IVAN","LUCIAN","JAN"},{"ASHWIN","REMI","TANISH"},{"TAKI","HIDEO","MAKITO"},{"ABERTO","SERGIO","LUIGI"},{"MATHEW","DAVE","SIMON"},{"HANS","DIETER","RAINER "},{"PERE","FRANC","GASTON"},{"CARLOS","TEPIN","ABDIEL"},{"DUANE","IAN","STEVE"},{"RICO","BABETTA","KADA"},{"BRUCE","JEFF","PHILL"},{"SEPP","FABIAN","ISAK"}};

    /**
     * The first 90 entries form six blocks of 15, each starting with a title and two blank lines
     * and padded out with blanks, so each such page starts at a multiple of 15; the entries after
     * that are uneven.
     */
    static String[] helpLines =
    {
        "INSTRUCTIONS", "", "", 
        "PRESS 5 TO START SERVING,", "PRESS 5 AGAIN TO STOP IN", "THE CENTRE ZONE FOR", "AN ACCURATE SERVE.",
        "STOPPING TO THE RIGHT OF", "THE BOX PRODUCES A FASTER,", "LESS ACCURATE SERVE.",
        "STOPPING TO THE LEFT ", "PRODUCES A SLOWER, ", "SHORTER SERVE", "", "", 

        "INSTRUCTIONS", "", "", "MOVE THE SERVICE", "TARGET LEFT AND RIGHT", "USING THE", "D-PAD/JOYSTICK", "OR 2,4,6,8 KEYS.", "YOUR CHARACTER WILL AUTO", "RUN TO THE BALL, YOU", "CAN THEN CHOOSE THE RETURN", "SHOT BY SELECTING ONE OF", "THE NINE NUMBER KEYS.", "", "",
        
        "SCORING", "", "", "POINTS ARE AWARDED ", "AS FOLLOWS:", "15, 30, 40, MATCH POINT", "", "",
        "DEUCE - WHEN BOTH PLAYERS", "HAVE AN EQUAL SCORE AT", "GAME POINT.", "", "", "", "",
        
        "SCORING", "", "", "ADV - WHEN ONE PLAYER IS", "ONE POINT AHEAD FOLLOWING", "A DEUCE.", "", "",
        "EACH MATCH CONSISTS OF", "3 GAMES PER SET AND", "3 SETS PER MATCH", "", "", "", "",
                
        "CONTROLS",
        "", "",
        "MENU CONTROLS",
        "",
        "RSK - SELECT",
        "",
        "LSK - BACK, EXIT",
        "",
        "5 - SELECT",
        "", "", "", "", "", 
        
        "CONTROLS",
        "", "",
        "IN GAME CONTROLS",
        "",
        "RSK - PAUSE",
        "1 - SMASH LEFT",
        "2 - SMASH CENTRE",
        "3 - SMASH RIGHT",
        "4 - NORMAL LEFT",
        "5 - SERVE, NORMAL CENTRE",
        "6 - NORMAL RIGHT",
        "7 - LOB LEFT",
        "8 - LOB CENTRE",
        "9 - LOB RIGHT",
        
        "",        
        "DAVIS CUP",
        "BY BNP PARIBAS",
        "",
        "",
        "Version 0.0.3",
        "",
        "PUBLISHED BY",
        "SAMPLE PUBLISHING.",
        "",
        "",
        "",
        "", 
        "CREDITS",
        "",
        "",
        "DEVELOPED BY",
        "EXAMPLE STUDIO",
        "",
        "PAT SMITH",
        "CHRIS JONES",
        "ROBIN TAYLOR",
        "SAM CARTER",
        "JORDAN LEE",
        "CASEY BROWN",
        
        "CREDITS",
        "",
        "",
        "FOR SAMPLE PUBLISHING",
        "",
        "TERRY GREEN",
        "MORGAN WHITE",
        "JAMIE KING",
        "",
        "",
        "",
        "",
        "",
        "DAVIS CUP BY BNP PARIBAS",
        "©ITF 2005",
        "DAVIS CUP NAME AND IMAGES ",
        "ARE USED UNDER LICENSE",
        "FROM THE ITF",
        "ALL RIGHTS RESERVED",
        "",
        "DESIGN, CODE AND GRAPHICS",
        "©EXAMPLE STUDIO. AND",
        "©SAMPLE PUBLISHING, 2005",
        ""
    };

    /**
     * Index 0 is the title; SOUND ON is at index 3 here but at index 1 in optionItems, while SOUND
     * OFF is at index 5 in both.
     */
    static String[] pauseItems = {"PAUSE","RETURN","HELP","SOUND ON","QUIT","SOUND OFF"};

    /**
     * Same layout as pauseItems: title first, with a SOUND OFF alternative at the end.
     */
    static String[] optionItems = {"OPTIONS","SOUND ON","HELP","ABOUT","BACK","SOUND OFF"};

    /**
     * Index 0 is NO and index 1 is YES, so a 0 or 1 value picks the word directly.
     */
    static String[] yesNo = {"NO","YES"};

    /**
     * Seven entries; DRIZZLE appears at both index 2 and index 6.
     */
    static String[] weatherNames = {"WEATHER: OVERCAST","WEATHER: SUNNY","WEATHER: DRIZZLE","WEATHER: BRIGHT","WEATHER: WARM","WEATHER: FROSTY","WEATHER: DRIZZLE"};

    /**
     * The first 14 entries are seven two-line remarks in weatherNames order, so weather index w
     * uses entries 2w and 2w+1; e.g. w = 5 gives TEMPERATURES ARE LOW and I HOPE PLAY ISNT
     * AFFECTED. From index 14 on come result phrases such as TO SERVE or ARE OUT OF THE CUP!,
     * several placed after a blank entry.
     */
    static String[] commentary = {"ITS A LITTLE OVERCAST HERE", "TODAY, IT MAY RAIN", "GREAT DAY TODAY! PERFECT", "WEATHER FOR TENNIS!", "GREY SKIES AND DRIZZLE", "RAIN IS TO BE EXPECTED", "NICE AND BRIGHT HERE TODAY", "WITH VERY LITTLE WIND", "PLEASANT DAY FOR IT TODAY!", "", "TEMPERATURES ARE LOW", "I HOPE PLAY ISNT AFFECTED", "GREY SKIES AND DRIZZLE", "RAIN IS TO BE EXPECTED", "", "TO SERVE", "", "GOES THROUGH TO THE NEXT ROUND!!", "MATCH POINT!", "", "", "GO THROUGH TO THE SEMI FINALS!", "", "ARE THROUGH TO THE FINAL!!!", "", "ARE OUT OF THE CUP!", "", "HAVE WON THE DAVIS CUP!"};

    /**
     * Indices 0 to 2 are labels; from index 3 the tips run as two-line pairs, ending with GOOD
     * LUCK!! at 23 and a blank at 24.
     */
    static String[] practiceTips = {"P1", "CPU", "TO SERVE", "PRESS 5 TO START SERVE", "AND PRESS 5 AGAIN TO STOP", "STOP THE MARKER AT THE CENTRE", "AND MAYBE ACE YOUR OPPONENT", "SERVE TOO EARLY AND YOU APPLY", "LESS POWER TO THE SERVE", "SERVE TOO LATE AND YOU APPLY", "TOO MUCH POWER", "THE FURTHER FROM THE CENTRE", "THE MORE RISK OF A FAULT", "TRY USING 4, 5 AND 6 TO RETURN", "THE BALL TO BEGIN WITH", "KEYS 1, 2 AND 3 RESULT IN A ", "HARDER, MORE EXTREME SMASH", "KEYS 7, 8 AND 9 RESULT IN A LOB,", "CLOSE TO THE NET", "SMASHES AND LOBS CAN BE RISKY!", "CHOOSE YOUR SHOTS WISELY!", "WHEN YOU FEEL READY - TRY", "THE DAVIS CUP TOURNAMENT!", "GOOD LUCK!!", ""};

    static String practiceHint = "PRESS # FOR HINT";

    /**
     * Indices 0 to 3 give the 0, 15, 30 and 40 calls for that many points won; index 4 is A.
     */
    static String[] pointLabels = {"0","15","30","40","A"};

    /**
     * Twelve values: the first six fall from 124 to 112 and the last six rise from 124 to 138.
     */
    static String[] serveSpeeds = {"124","122","120","117","114","112","124","126","128","131","134","138"};

    /**
     * Indices 0 and 1 are soft-key labels; indices 2 to 4 are the three lines of the confirmation
     * text.
     */
    static String[] promptLines = {"BACK","SELECT","ARE YOU SURE?","SAVED DATA WILL","BE LOST"};

    /**
     * The index equals the win count shown, 0 to 2.
     */
    static String[] winsLines = {"WON: 0","WON: 1","WON: 2"};

    static String[] roundNames = {"MATCH 1","MATCH 2","MATCH 3"};

    static String[] softKeys = {"BACK","ACCEPT","SELECT","EXIT","NEXT","CONTINUE"};

    static String[] surfaceNames = {"GRASS COURT","CLAY COURT","INDOOR COURT"};

    static String[] mainItems = {"CONTINUE","NEW GAME","PRACTICE","OPTIONS","EXIT"};

    static String flagTitle = "CHOOSE YOUR";

    static String flagSubtitle = "COUNTRY";

    static String nameTitle = "NAME ENTRY";

    static String deleteLabel = "DELETE";

    static String doneLabel = "END";

    static String loadingLabel = "PLEASE WAIT...";

    static String practiceLabel = "CPU";

    /**
     * Index 0 is a heading, indices 1 to 4 name the rounds from first to final, and index 5 is the
     * continue prompt.
     */
    static String[] bracketLines = {"Result","FIRST ROUND","QUARTER FINAL","SEMI FINAL","FINAL", "PRESS 5 TO CONTINUE"};

    /**
     * Indices 0 to 4 are calls for either side, 5 and 6 the two ADV texts; each CPU result is its
     * P1 entry plus 3, e.g. SET P1 at 8 and SET CPU at 11.
     */
    static String[] announcements = {"OUT","FAULT","DOUBLEFAULT","ACE","DEUCE","ADV P1","ADV CPU","MATCH P1","SET P1","GAME P1","MATCH CPU","SET CPU","GAME CPU"};

    /**
     * The last two entries make up one phrase split over two lines.
     */
    static String[] cupLostLines = {"THATS IT!","ITS OVER!","IS OUT OF THE","DAVIS CUP"};

    static String[] cupWonLines = {"VICTORY","HAS WON THE","DAVIS CUP FOR"};
}
