package it.fenlenex.softhub.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Country calling codes offered by the registration prefix picker, Italy first.
 */
public class PrefixPhone {

    private static final String[] REGIONS = {"IT", "AT", "BE", "CH", "CZ", "DE", "DK", "ES", "FI", "FR", "GB", "GR",
            "HR", "HU", "IE", "LU", "MT", "NL", "NO", "PL", "PT", "RO", "SE", "SI", "SK", "SM", "AL", "MA", "TN",
            "BR", "AR", "CA", "US"};
    private static final int[] CODES = {39, 43, 32, 41, 420, 49, 45, 34, 358, 33, 44, 30,
            385, 36, 353, 352, 356, 31, 47, 48, 351, 40, 46, 386, 421, 378, 355, 212, 216,
            55, 54, 1, 1};

    public List<Phone> getPhone() {
        List<Phone> phones = new ArrayList<>();
        for (int i = 0; i < REGIONS.length; i++) {
            phones.add(new Phone(REGIONS[i], CODES[i]));
        }
        return phones;
    }

    /**
     * One row of the picker: an ISO region code with no spaces, and its calling code without "+".
     */
    public static class Phone {
        private final String regions;
        private final int countryCode;

        Phone(String regions, int countryCode) {
            this.regions = regions;
            this.countryCode = countryCode;
        }

        public String getRegions() {
            return regions;
        }

        public int getCountryCode() {
            return countryCode;
        }
    }
}
