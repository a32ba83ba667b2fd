/*
 * Fetches the line list from a full URL passed on each call, which replaces the base URL, and
 * parses it into ToggleResource.
 */
package com.talviren.ttzclib.api

import com.talviren.ttzclib.entity.http.ToggleResource
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Url

interface DomainApi {
    @GET
    fun getDomainLinks(@Url url: String): Observable<ToggleResource>
}
