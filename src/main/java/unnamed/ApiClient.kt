/*
 * Builds one shared Retrofit implementation of TrackingApi on first request, over an OkHttp client
 * limited to TLS 1.2 and a fixed cipher list. Constructing an ApiClient runs the init block, which
 * stores the service in the companion field; getApi does this lazily and discards the instance.
 */
package unnamed

import java.util.Collections

import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {

    companion object {

        /**
         * Set only by the init block, so each new ApiClient replaces it.
         */
        private var apiService: TrackingApi? = null

        fun getApi(): TrackingApi? {
            if (apiService == null) {
                ApiClient()
            }
            return apiService
        }
    }

    init {
        // A handshake succeeds only over TLS 1.2 with a listed suite the platform also supports.
        // Since this is the only spec, plain HTTP connections are refused.
        val spec = ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
            .supportsTlsExtensions(true)
            .tlsVersions(TlsVersion.TLS_1_2)
            .cipherSuites(
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA,
                CipherSuite.TLS_DHE_DSS_WITH_AES_128_CBC_SHA,
                CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA
            )
            .build()

        val client = OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(spec))
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl("https://cfg.config-host.example")
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
        apiService = retrofit.create(TrackingApi::class.java)
    }
}
