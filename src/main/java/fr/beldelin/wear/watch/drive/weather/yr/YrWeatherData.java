/*
 * Holds one forecast reading and translates its weather symbol code into display text and a
 * numeric condition id. Fields start at sentinel values so isValid can tell whether the parser
 * found both a temperature and a symbol, while celsius defaults to false. getConditionText and
 * getConditionId both fold codes above 100 down by 100 before switching, writing the reduced value
 * back into conditionCode.
 */
package fr.beldelin.wear.watch.drive.weather.yr;

public class YrWeatherData {

    /**
     * isValid compares against these with exact equality, so a parsed temperature of exactly -1000
     * or a symbol number of -1 counts as missing.
     */
    public static final float INVALID_TEMPERATURE = -1000f;
    public static final int INVALID_CONDITION = -1;

    public float temperature = INVALID_TEMPERATURE;
    public int conditionCode = INVALID_CONDITION;
    public boolean celsius = false;

    /**
     * True only when both the temperature and the symbol code differ from their sentinels; celsius
     * plays no part.
     */
    public boolean isValid() {
        return temperature != INVALID_TEMPERATURE && conditionCode != INVALID_CONDITION;
    }


    /**
     * Example: conditionCode 105 becomes 5 and yields "Light Rain/Sun"; 101 and 16 both yield
     * "Sun". Codes 35 to 39, 0, negatives including the -1 sentinel, and anything above 150 fall
     * through to "NaN".
     */
    public String getConditionText() {
        // Modifies the field itself, so after the first call a code like 105 stays stored as 5 and
        // later calls see 5.
        if (conditionCode > 100) conditionCode -= 100;
        switch (conditionCode) {
            case 1: return "Sun";
            case 2: return "Light Cloud";
            case 3: return "Partly Cloudy";
            case 4: return "Cloudy";
            case 5: return "Light Rain/Sun";
            case 6: return "Light Rain/Thunder/Sun";
            case 7: return "Sleet and Sun";
            case 8: return "Snow and Sun";
            case 9: return "Light Rain";
            case 10: return "Rain";
            case 11: return "Rain and Thunder";
            case 12: return "Sleet";
            case 13: return "Snow";
            case 14: return "Snow and Thunder";
            case 15: return "Foggy";
            case 16: return "Sun";
            case 17: return "Light Cloud";
            case 18: return "Light Rain and Sun";
            case 19: return "Snow and Sun";
            case 20: return "Sleet/Sun/Thunder";
            case 21: return "Snow/Sun/Thunder";
            case 22: return "Light Rain and Thunder";
            case 23: return "Sleet and Thunder";
            case 24: return "DrizzleThunderSun";
            case 25: return "RainThunderSun";
            case 26: return "LightSleetThunderSun";
            case 27: return "HeavySleetThunderSun";
            case 28: return "LightSnowThunderSun";
            case 29: return "HeavySnowThunderSun";
            case 30: return "DrizzleThunder";
            case 31: return "LightSleetThunder";
            case 32: return "HeavySleetThunder";
            case 33: return "LightSnowThunder";
            case 34: return "HeavySnowThunder";
            case 40: return "DrizzleSun";
            case 41: return "RainSun";
            case 42: return "LightSleetSun";
            case 43: return "HeavySleetSun";
            case 44: return "LightSnowSun";
            case 45: return "HeavysnowSun";
            case 46: return "Drizzle";
            case 47: return "LightSleet";
            case 48: return "HeavySleet";
            case 49: return "LightSnow";
            case 50: return "HeavySnow";
            default: return "NaN";
        }
    }

    /**
     * Returns one of 200, 500, 502, 600, 611, 700, 801, 802, 803, or the default 800. Example: 111
     * folds to 11 and returns 200; 1, 16, codes with no case, and the -1 sentinel all return 800.
     */
    public int getConditionId() {
        int result = 800;
        // Same in-place fold as getConditionText; whichever method runs first, the other sees the
        // reduced code and gives the same result, because a code of 100 or less is not folded
        // again.
        if (conditionCode > 100) conditionCode -= 100;
        switch (conditionCode) {
            case 2: result = 802; break;
            case 17: result = 802; break;
            case 3: result = 801; break;
            case 4: result = 803; break;
            case 46: result = 803; break;
            case 15: result = 700; break;
            // Rain codes 5, 9, 10 and 22 give 502, while 6, 18, 40 and 41 give 500; drizzle code
            // 46 is mapped to 803 further up.
            case 5: result = 502; break;
            case 9: result = 502; break;
            case 10: result = 502; break;
            case 22: result = 502; break;
            case 6: result = 500; break;
            case 18: result = 500; break;
            case 40: result = 500; break;
            case 41: result = 500; break;
            // Only codes 7 and 12 map to 611; other sleet codes such as 23, 42, 43, 47 and 48 map
            // to 600, and 26, 27, 31 and 32 map to 200.
            case 7: result = 611; break;
            case 12: result = 611; break;
            case 8:  result = 600; break;
            case 13: result = 600; break;
            case 14: result = 600; break;
            case 19: result = 600; break;
            case 20: result = 600; break;
            case 21: result = 600; break;
            case 23: result = 600; break;
            case 33: result = 600; break;
            case 34: result = 600; break;
            case 42: result = 600; break;
            case 43: result = 600; break;
            case 44: result = 600; break;
            case 45: result = 600; break;
            case 47: result = 600; break;
            case 48: result = 600; break;
            case 49: result = 600; break;
            case 50: result = 600; break;
            // Codes 11 and 24 to 32 give 200, while 6, 14, 20, 21, 22, 23, 33 and 34, whose texts
            // also mention thunder, map to 500, 600 or 502 above.
            case 11: result = 200; break;
            case 24: result = 200; break;
            case 25: result = 200; break;
            case 26: result = 200; break;
            case 27: result = 200; break;
            case 28: result = 200; break;
            case 29: result = 200; break;
            case 30: result = 200; break;
            case 31: result = 200; break;
            case 32: result = 200; break;

        }
        return result;
    }
}
