package dallalia

import com.ralvalor.sdk.billingkit.ManagedProductDetails
import com.ralvalor.sdk.billingkit.StoreProductDetails
import com.ralvalor.sdk.billingkit.SubscriptionDetails

/**
 * Product details found by the queries so far, keyed by sku. Details found again for a sku
 * replace the earlier ones; lists keep the order in which skus were first found.
 */
class ProductDetailsRepository {
    private val managedProductDetails = LinkedHashMap<String, ManagedProductDetails>()
    private val subscriptionDetails = LinkedHashMap<String, SubscriptionDetails>()

    fun addManagedProductDetails(storeProductDetails: List<StoreProductDetails>) {
        for (details in ManagedProductDetails.create(storeProductDetails)) {
            managedProductDetails[details.sku] = details
        }
    }

    fun addSubscriptionDetails(storeProductDetails: List<StoreProductDetails>) {
        for (details in SubscriptionDetails.create(storeProductDetails)) {
            subscriptionDetails[details.sku] = details
        }
    }

    fun getManagedProductDetails(sku: String): ManagedProductDetails? = managedProductDetails[sku]

    fun getSubscriptionDetails(sku: String): SubscriptionDetails? = subscriptionDetails[sku]

    fun getManagedProductDetailsList(): List<ManagedProductDetails> = ArrayList(managedProductDetails.values)

    fun getSubscriptionDetailsList(): List<SubscriptionDetails> = ArrayList(subscriptionDetails.values)
}
