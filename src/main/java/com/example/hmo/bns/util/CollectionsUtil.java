/*
 * Builds a mutable ArrayList from varargs, unlike the fixed-size list Arrays.asList returns.
 */
package com.example.hmo.bns.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionsUtil {

    @SafeVarargs
    public static <E> List<E> of(E... values) {
        return new ArrayList<>(Arrays.asList(values));
    }
}
