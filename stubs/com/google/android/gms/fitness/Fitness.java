// Stand-in for Play services' com.google.android.gms.fitness.Fitness: only the History API name,
// which a GoogleApiClient connects with like any other.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;

public class Fitness {

    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");
}
