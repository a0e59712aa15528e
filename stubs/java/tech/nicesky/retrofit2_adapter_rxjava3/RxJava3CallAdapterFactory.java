package tech.nicesky.retrofit2_adapter_rxjava3;

import retrofit2.CallAdapter;

/**
 * Stand-in for the unserved tech.nicesky RxJava3 call adapter: hands on to Square's
 * com.squareup.retrofit2:adapter-rxjava3, which does the same work.
 */
public final class RxJava3CallAdapterFactory {
    private RxJava3CallAdapterFactory() {
    }

    public static CallAdapter.Factory create() {
        return retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory.create();
    }
}
