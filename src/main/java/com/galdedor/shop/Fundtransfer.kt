/*
 * Moves money between wallets on an Android screen. The user picks a source and a destination
 * wallet from bottom sheets and enters an amount; for a Service-to-Service move they also type a
 * recipient id, which is looked up by name after a pause in typing. The transfer button checks the
 * fields, then callApi picks one of four request types by the From/To pair and hands the Retrofit
 * call to enqueueTransaction. enqueueTransaction shows a loader, then reports success with
 * confetti and a dialog, or failure with an error dialog. selectedFrom, selectedTo and
 * toServiceWalletUserId are shared state written by the pickers, the id lookup and resetForm.
 */
package com.galdedor.shop

import android.animation.Animator
import android.app.AlertDialog
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.galdedor.shop.adapters.WalletAdapter
import com.galdedor.shop.models.MaintopurchaseRequest
import com.galdedor.shop.models.MaintoserviceRequest
import com.galdedor.shop.models.ReferenceNameRequest
import com.galdedor.shop.models.ReferenceNameResponse
import com.galdedor.shop.models.ServicetopurchaseRequest
import com.galdedor.shop.models.ServicetoserviceRequest
import com.galdedor.shop.models.TransactionResponse
import com.galdedor.shop.models.Wallet
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Fundtransfer : AppCompatActivity() {
    private val apiService = ApiClient.instance

    private lateinit var progressBar : ProgressBar
    private lateinit var tvFrom: TextView
    private lateinit var tvTo: TextView
    private lateinit var tousername: TextInputEditText
    private lateinit var touserid: TextInputEditText
    private lateinit var touseridconatainer: TextInputLayout
    private lateinit var tousernameconatainer: TextInputLayout
    private lateinit var tvuseridrespose: TextView
    private lateinit var amountEditText: TextInputEditText
    private lateinit var btnTransfer: Button

    /**
     * Holds the wallet name string exactly as written in the Wallet lists below; callApi and the
     * visibility checks compare these literal strings, so renaming a wallet must be matched
     * everywhere. It is null until a wallet is picked and again after resetForm.
     */
    private var selectedFrom: String? = null
    private var selectedTo: String? = null
    /**
     * Recipient id taken from the last lookup that returned a non-empty FullName. It is cleared
     * when the id text changes, when a lookup answers or fails, and on reset, and callApi sends ""
     * in its place while it is null.
     */
    private var toServiceWalletUserId: String? = null


    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var confetti: LottieAnimationView

    /**
     * Main-looper handler used to delay lookups; userIdRunnable keeps the pending lookup so the
     * next keystroke can remove it before it runs.
     */
    private val userIdHandler = Handler(Looper.getMainLooper())
    private var userIdRunnable: Runnable? = null
    private lateinit var close : ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fundtransfer)
        close = findViewById(R.id.iv_closefundtransfer)
        progressBar = findViewById(R.id.fundtransfer_loader)
        tvuseridrespose = findViewById(R.id.tv_useridresponse)
        tvFrom = findViewById(R.id.tvFromWallet)
        tvTo = findViewById(R.id.tvToWallet)
        tousername = findViewById(R.id.trsnferusername)
        touserid = findViewById(R.id.tiedtouserid)
        tousernameconatainer = findViewById(R.id.useridname)
        touseridconatainer = findViewById(R.id.touserid)
        amountEditText = findViewById(R.id.editTextamount)
        btnTransfer = findViewById(R.id.btnTransfer)
        confetti = findViewById(R.id.lottieAnimationView)
        // Receive wallet values
        val mainwb = intent.getStringExtra("mw")
        val servicewb = intent.getStringExtra("sw")

        val cardFrom = findViewById<CardView>(R.id.cardFromWallet)
        val cardTo = findViewById<CardView>(R.id.cardToWallet)

        // Registers the TextWatcher and the Done-action listener on the id field before the user
        // can type into it.
        setupUserIdWatcher()
        close.setOnClickListener {
            finish()
        }


        cardFrom.setOnClickListener {
            // The source list offers only Main and Service, so Purchase can only be a destination.
            // If an extra is absent, toString() on the null value shows the text "null" as the
            // balance.
            val wallets = listOf(
                Wallet("Main Wallet", mainwb.toString(), R.drawable.ic_wallet),
                Wallet("Service Wallet", servicewb.toString(), R.drawable.ic_wallet),
            )
            showWalletBottomSheet(wallets) { wallet ->
                selectedFrom = wallet.name
                tvFrom.text = wallet.name
                // Reset logic when From changes: the "To User ID" field shows only for Service → Service
                touseridconatainer.visibility = if (selectedFrom == "Service Wallet" && selectedTo == "Service Wallet") View.VISIBLE else View.GONE
                // Any change of source hides the name field, but the typed id and
                // toServiceWalletUserId are left as they were.
                tousernameconatainer.visibility = View.GONE
            }
        }

        cardTo.setOnClickListener {
            // The destination list offers Service and Purchase with empty balances. Combined with
            // the two sources, this gives exactly four pairs, and callApi has a branch for each.
            val wallets = listOf(
                Wallet("Service Wallet", "",R.drawable.ic_wallet),
                Wallet("Purchase Wallet", "", R.drawable.ic_wallet)
            )
            showWalletBottomSheet(wallets) { wallet ->
                selectedTo = wallet.name
                tvTo.text = wallet.name

                // Show "To User ID" field only for Service → Service
                if ((selectedFrom == "Service Wallet" && wallet.name == "Service Wallet")) {
                    touseridconatainer.visibility = View.VISIBLE
                } else {
                    touseridconatainer.visibility = View.GONE
                    // Leaving Service-to-Service hides both recipient fields together.
                    tousernameconatainer.visibility = View.GONE
                }
            }
        }

        // Transfer button click
        btnTransfer.setOnClickListener {
            // The amount stays a trimmed string. Only emptiness is checked here, so no number
            // parsing happens on this screen.
            val amount = amountEditText.text.toString().trim()

            if (amount.isEmpty()) {
                amountEditText.error = "Enter amount"
                return@setOnClickListener
            }

            // Validation for mandatory fields
            if (selectedFrom == null || selectedTo == null) {
                Toast.makeText(this, "Please select From & To wallets", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            } else if (selectedFrom == "Service Wallet" && selectedTo == "Service Wallet") {
                if (touserid.text.toString().trim().isEmpty()) {
                    touserid.error = "Enter To User ID"
                    return@setOnClickListener
                }
            }

            // Now call your API here
            callApi(amount)
        }



    }
    private fun callApi(amount: String) {
        // Reads the signed-in user's id from the "UserPrefs" file under the key "UserId"; the ""
        // default means a missing entry yields "".
        sharedPreferences = getSharedPreferences("UserPrefs", MODE_PRIVATE)
        val userId = sharedPreferences.getString("UserId", "").toString()
        // Each reachable From/To pair matches exactly one branch. The button handler never gets
        // here with a null selection, so some request is always sent.
        when {
            selectedFrom == "Main Wallet" && selectedTo == "Service Wallet" -> {
                maintoservice(userId, amount)
            }
            selectedFrom == "Main Wallet" && selectedTo == "Purchase Wallet" -> {
                mainToPurchase(userId, amount)
            }
            selectedFrom == "Service Wallet" && selectedTo == "Service Wallet" -> {
                // Sends the id returned by the lookup, not the text typed in the field, or "" when
                // no lookup has succeeded since the last change.
                serviceToService(userId, toServiceWalletUserId ?: "", amount)
            }
            selectedFrom == "Service Wallet" && selectedTo == "Purchase Wallet" -> {
                serviceToPurchase(userId,amount)
            }
        }
    }
    private fun maintoservice(userId: String,amount: String){
        val requestBody = MaintoserviceRequest(userId, amount)
        // Each of these four helpers wraps the ids and amount in its own request model and passes
        // a tag that only appears in the log lines.
        enqueueTransaction(apiService.getMainToService(requestBody),"Main → Service");
    }
    private fun mainToPurchase(userId: String, amount:String) {
        val requestBody = MaintopurchaseRequest(userId, amount)
        enqueueTransaction(apiService.getMainToPurchase(requestBody), "Main → Purchase")
    }
    private fun serviceToService(userId:String, toUserId: String, amount:String){
        val requestBody = ServicetoserviceRequest(userId, toUserId, amount)
        enqueueTransaction(apiService.getServiceToService(requestBody), "Service → Service")
    }
    private fun serviceToPurchase(userId: String, amount: String) {
        val requestBody = ServicetopurchaseRequest(userId, amount)
        enqueueTransaction(apiService.getServiceToPurchase(requestBody), "Service → Purchase")
    }

    /**
     * The loader is shown and the button turned off here, and both callbacks undo that, so a
     * second tap can't send the same transfer again. Retrofit on Android delivers these
     * callbacks on the main thread, so views are updated directly.
     */
    private fun enqueueTransaction(call: Call<TransactionResponse>, tag: String) {
        progressBar.visibility = View.VISIBLE
        btnTransfer.isEnabled = false
        call.enqueue(object : Callback<TransactionResponse> {
            override fun onResponse(
                call: Call<TransactionResponse>,
                response: Response<TransactionResponse>
            ) {
                progressBar.visibility = View.GONE
                btnTransfer.isEnabled = true
                if (response.isSuccessful) {
                    // A missing body or missing data makes data null, and null is not 1. For
                    // example, a 200 reply with no body ends in the failure dialog reading
                    // "Unknown error".
                    val data = response.body()?.data
                    if (data?.result_status == 1) {
                        Log.e("API_SUCCESS", "$tag Success: ${data?.msg}")
                        showSuccessAnimation()
                    } else {
                        // The log records error_message while the dialog shows msg, so the two
                        // texts can differ.
                        Log.e("API_ERROR", "$tag Failed: ${data?.error_message}")
                        showErrorDialog(
                            "Transaction Failed",
                            data?.msg ?: "Unknown error"
                        )
                    }
                } else {
                    // A non-2xx reply shows only its status code, e.g. "Code: 500".
                    Log.e("API_ERROR", "$tag Response not successful: ${response.code()}")
                    showErrorDialog("API Error", "Code: ${response.code()}")

                }
            }

            override fun onFailure(call: Call<TransactionResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                btnTransfer.isEnabled = true
                Log.e("API_ERROR", "$tag Network error", t)
                showErrorDialog("Network Error", t.message ?: "Unknown error")
            }
        })
    }
    private fun fetchUserName(userRefId:String){
        // Both callers already skip empty ids; this guard covers any other call.
        if (userRefId.isEmpty()) return
        // Uses the same progressBar as enqueueTransaction, and each of this lookup's callbacks
        // hides it.
        progressBar.visibility = View.VISIBLE
        // call ApiInterface request model
        val requestBody = ReferenceNameRequest(userRefId)
        apiService.checkreferalcode(requestBody).enqueue(object : Callback<ReferenceNameResponse>{
            override fun onResponse(
                call: Call<ReferenceNameResponse>,
                response: Response<ReferenceNameResponse>
            ) {
                progressBar.visibility = View.GONE
                // An id an earlier answer saved is dropped; only a valid name below sets it again.
                toServiceWalletUserId = null
                if (response.isSuccessful) {
                    val user = response.body()?.data

                    // Counts as invalid when the body is null, data is null, or FullName is null
                    // or "", because the safe-call chain turns each of these into null before
                    // isNullOrEmpty.
                    if (user?.FullName.isNullOrEmpty()) {
                        tvuseridrespose.visibility = View.VISIBLE
                        tvuseridrespose.text = "Invalid UserId"
                        tousernameconatainer.visibility = View.GONE  // hide field
                        tousername.setText("")                     // clear field
                    } else {
                        tvuseridrespose.visibility = View.GONE
                        tousernameconatainer.visibility = View.VISIBLE // show field
                        tousername.setText(user?.FullName)            // set value
                        // This is the only place that gives toServiceWalletUserId a value, so a
                        // transfer can use only an id the server has confirmed.
                        toServiceWalletUserId = user?.UserId          // store userId
                    }
                } else {
                    // A non-2xx reply shows its code but leaves the name field as it was; the id
                    // was already cleared above.
                    tvuseridrespose.visibility = View.VISIBLE
                    tvuseridrespose.text = "Failed: ${response.code()}"
                }

            }

            override fun onFailure(call: Call<ReferenceNameResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                // A network failure also drops any stored recipient id, so the Service-to-Service
                // request falls back to "".
                toServiceWalletUserId = null
                tvuseridrespose.visibility = View.VISIBLE
                tvuseridrespose.text = "Error: ${t.message}"
            }

        })
    }
    private fun showSuccessAnimation(){
        // Playback starts before the listener is swapped below. The listener's job is only to hide
        // and rewind the view when playback ends.
        confetti.visibility = View.VISIBLE
        confetti.playAnimation()

        // The earlier success's listener is replaced. On end it rewinds to progress 0 and hides
        // the view, so the next success plays from the start.
        confetti.removeAllAnimatorListeners()
        confetti.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                confetti.pauseAnimation()
                confetti.progress = 0f
                confetti.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        // The dialog can't be cancelled, so only OK closes it, and OK is the only path to
        // resetForm after a success.
        AlertDialog.Builder(this)
            .setTitle("Transaction Successful ✅")
            .setMessage("Your transfer has been completed successfully.")
            .setPositiveButton("OK") { dialog, _ ->
                dialog.dismiss()
                resetForm()
            }
            .setCancelable(false)
            .show()
    }
    /**
     * Returns the screen to its starting state. Clearing touserid fires the TextWatcher, which
     * removes any pending lookup and posts one for empty text; that one does nothing because of
     * the isNotEmpty check.
     */
    private fun resetForm() {
        amountEditText.text?.clear()
        touserid.text?.clear()
        tousername.text?.clear()
        tvFrom.text = "From Wallet"
        tvTo.text = "To Wallet"
        selectedFrom = null
        selectedTo = null
        toServiceWalletUserId = null

        touseridconatainer.visibility = View.GONE
        tousernameconatainer.visibility = View.GONE
        tvuseridrespose.visibility = View.GONE

        amountEditText.clearFocus()
        touserid.clearFocus()
        tousername.clearFocus()
    }
    private fun showErrorDialog(title: String, message: String) {
        // Unlike the success dialog, this one can be dismissed by back or an outside tap, and it
        // leaves the form untouched so the user can retry.
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("OK") { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(true)
            .show()
    }
    /**
     * A new sheet is built on every tap. The lambda given to WalletAdapter runs onSelect first and
     * then dismisses the sheet.
     */
    private fun showWalletBottomSheet(wallets: List<Wallet>, onSelect: (Wallet) -> Unit) {
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.bottom_sheet_wallets, null)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerWallets)
        recyclerView.layoutManager = LinearLayoutManager(this)

        val adapter = WalletAdapter(wallets) { selectedWallet ->
            onSelect(selectedWallet)
            dialog.dismiss()
        }
        recyclerView.adapter = adapter
        dialog.setContentView(view)
        dialog.show()
    }

    // ✅ TextWatcher for TOUserID (real-time API call with delay)
    private fun setupUserIdWatcher() {
        touserid.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // cancel previous request if user keeps typing
                userIdRunnable?.let { userIdHandler.removeCallbacks(it) }
                // An earlier lookup's id is for other text: only a new lookup sets it again.
                toServiceWalletUserId = null

                // The trimmed text is captured now, so the runnable looks up this snapshot. For
                // example, typing "AB" and then "ABC" within 500 ms removes the "AB" runnable, and
                // only "ABC" is looked up.
                val userId = s?.toString()?.trim() ?: ""

                // Empty text still gets a runnable, but it does nothing, so clearing the field
                // sends no request.
                userIdRunnable = Runnable {
                    if (userId.isNotEmpty()) {
                        fetchUserName(userId)  // API call
                    }
                }

                // wait 500ms before calling API
                userIdHandler.postDelayed(userIdRunnable!!, 500)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The Done action looks up at once without removing the pending delayed runnable, so the
        // same id can be fetched again when that runnable fires.
        touserid.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val userId = touserid.text?.toString()?.trim() ?: ""
                if (userId.isNotEmpty()) {
                    fetchUserName(userId)  // API call when the Done action is pressed
                }
                // Returning true marks Done as handled, so the keyboard doesn't also run its
                // default action; focus moves to the amount field.
                amountEditText.requestFocus() // move to Amount field
                true
            } else {
                false
            }
        }

    }

}
