package fr.mivaro.mcommercelib.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists shown by the quantity spinners.
 */
public class UtilCollection {

    /**
     * The quantities 1 to max, so index i holds quantity i + 1. A max of 0 or less gives an empty
     * list.
     */
    public static List<Integer> buildQuantityList(int max) {
        List<Integer> quantities = new ArrayList<>();
        for (int i = 1; i <= max; i++) {
            quantities.add(i);
        }
        return quantities;
    }
}
