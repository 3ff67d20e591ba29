// Stand-in for Play services' Api: the kind of service a GoogleApiClient is built for
// (LocationServices.API is the only one the app adds).
package com.google.android.gms.common.api;

public final class Api {
}
