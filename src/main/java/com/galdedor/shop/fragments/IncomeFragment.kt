/*
 * Shows the signed-in user's five wallet balances and lets the user act on them: open a date-range
 * report for one wallet, start a fund transfer, or top up the service wallet through a payment
 * page. onCreateView binds the views, reads UserId from the "UserPrefs" preferences and calls
 * fetchUserData. fetchUserData fills five balance strings, and the click handlers read those
 * strings later when they pass balances on. The top-up path runs from showAddFundDialog, which
 * checks the amount, to callAddFundApi, which opens WebViewAddfund with the payment URL the server
 * returns.
 */
package com.galdedor.shop.fragments

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.galdedor.shop.ApiClient
import com.galdedor.shop.ApiInterface
import com.galdedor.shop.Fundtransfer
import com.galdedor.shop.R
import com.galdedor.shop.ReportsActivity
import com.galdedor.shop.WebViewAddfund
import com.galdedor.shop.models.PaymentOrderRequest
import com.galdedor.shop.models.PaymentOrderResponse
import com.galdedor.shop.models.UserdashboardRequest
import com.galdedor.shop.models.UserdashboardResponse
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IncomeFragment : Fragment() {


    /**
     * These text views show the balance strings below and are rewritten on each successful fetch.
     */
    private lateinit var tvmainwalletbalence: TextView
    private lateinit var tvservicewalletbalence: TextView
    private lateinit var tvrepurchasewalletbalence: TextView
    private lateinit var tvrcashbackshoppingwalletbalence: TextView
    private lateinit var tvrsignupwalletbalence: TextView

    /**
     * Each balance string is "₹ " followed by the server value. They stay null until the first
     * successful fetch, so a tap before then sends the text "null" through toString() to the
     * dialog or intent.
     */
    private var  swb:String?=null
    private var  pwb:String?=null
    private var  cbwb:String?=null
    private var  supb:String?=null
    private var  mwb:String?=null
    private val apiService: ApiInterface = ApiClient.getInstance()

    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var progressBar: ProgressBar

    private lateinit var ftransfer:Button
    private  lateinit var addservicefund:ImageView

    private lateinit var servicewallet:CardView
    private lateinit var purchasewallet:CardView
    private lateinit var cashbackwallet:CardView
    private lateinit var signupwallet:CardView

    private lateinit var mainwallet:ConstraintLayout
    private lateinit var sharedPreferences: SharedPreferences


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_income, container, false)

        // A missing UserId falls back to an empty string, and the fetch still runs with it.
        sharedPreferences = requireContext().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
        val userid = sharedPreferences.getString("UserId", "")

        val closebutton = view.findViewById<ImageView>(R.id.closewallet)

       tvmainwalletbalence= view.findViewById<TextView>(R.id.textView7)
        tvservicewalletbalence= view.findViewById<TextView>(R.id.tv_servicewallet)
       tvrepurchasewalletbalence= view.findViewById<TextView>(R.id.tv_repurchasewallet)
        tvrcashbackshoppingwalletbalence= view.findViewById<TextView>(R.id.tv_cashbackshoppingwallet)
       tvrsignupwalletbalence= view.findViewById<TextView>(R.id.tv_signupbonus)

        servicewallet = view.findViewById<CardView>(R.id.cardservicewallet)
        purchasewallet = view.findViewById<CardView>(R.id.cardpurchasewallet)
        cashbackwallet = view.findViewById<CardView>(R.id.cardcashbackwallet)
        signupwallet = view.findViewById<CardView>(R.id.cardsignupwallet)
        mainwallet = view.findViewById<ConstraintLayout>(R.id.clwallet)
        ftransfer = view.findViewById<Button>(R.id.btn_fundtransfer)

        swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        progressBar = view.findViewById(R.id.progressBar)

        addservicefund = view.findViewById(R.id.addfundservicewallet)



        // The fetch runs on every view creation, so coming back to this fragment from the back
        // stack reloads the balances.
        fetchUserData(userid.toString())

        closebutton.setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        // A pull-to-refresh repeats the same fetch. Both callbacks of fetchUserData clear the
        // refresh spinner, whatever the outcome.
        swipeRefresh.setOnRefreshListener {
            fetchUserData(userid.toString())
        }

        addservicefund.setOnClickListener {
            showAddFundDialog()

        }

        // Each card passes a short wallet code, a heading and the balance string as it is at tap
        // time, for example "sw", "Service Wallet", "₹ 120.5".
        servicewallet.setOnClickListener {
            showDateDialog("sw","Service Wallet",swb.toString())
        }

        purchasewallet.setOnClickListener {
            showDateDialog("rw","Repurchase Wallet",pwb.toString())
        }
        cashbackwallet.setOnClickListener {
            showDateDialog("cw","Cashback Wallet",cbwb.toString())
        }

        signupwallet.setOnClickListener {
            showDateDialog("sgw","Signup Bonus Wallet",supb.toString())
        }
        mainwallet.setOnClickListener {
            showDateDialog("mw","Main Wallet",mwb.toString())
        }

        // The transfer screen gets all five balances under the same codes the report dialogs use.
        ftransfer.setOnClickListener {
            val intent = Intent(requireContext(), Fundtransfer::class.java)
            intent.putExtra("sw",swb.toString())
            intent.putExtra("rw", pwb.toString())
            intent.putExtra("cw",cbwb.toString())
            intent.putExtra("sgw",supb.toString())
            intent.putExtra("mw",mwb.toString())
            startActivity(intent)

        }
        // Back presses pop this fragment instead of taking the activity's default back action.
        // Because the callback is tied to viewLifecycleOwner, it is removed when the view is
        // destroyed.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                parentFragmentManager.popBackStack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

        return view
    }

    override fun onResume() {
        super.onResume()
        // The status bar is turned green on every resume, and nothing in this fragment sets it
        // back.
        activity?.window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.green)
    }
    /**
     * fetchUserData shows the progress bar and posts a UserdashboardRequest. On success it builds
     * the five balance strings and writes them to the text views. Error statuses are only logged,
     * and network or parsing failures show a toast. The progress bar and the refresh spinner are
     * hidden in every case.
     */
    private  fun fetchUserData(userId: String){
        progressBar.visibility = View.VISIBLE
        val request= UserdashboardRequest(userId)
        val call = apiService.getUserData(request)
        // The answer may come after the user has closed this screen, when requireContext() would throw.
        val appContext = requireContext().applicationContext

        call.enqueue(object : Callback<UserdashboardResponse> {
            override fun onResponse(
                call: Call<UserdashboardResponse>,
                response: Response<UserdashboardResponse>
            ) {

                progressBar.visibility = View.GONE
                swipeRefresh.isRefreshing = false

                if (response.isSuccessful) {
                    val dashboardResponse = response.body()
                    val user = dashboardResponse?.data

                    // If the body, data or wallet is missing, the safe-call chain yields null, and
                    // concatenation turns it into "₹ null" instead of throwing.
                    swb = "₹ " + user?.UserWallet?.serviceWallet
                    mwb= "₹ " + user?.UserWallet?.mainWallet
                    pwb= "₹ " + user?.UserWallet?.repurchaseWallet
                    cbwb= "₹ " + user?.UserWallet?.cashbackShopingWallet
                    supb= "₹ " + user?.UserWallet?.signupBonusWallet


                    tvmainwalletbalence.setText(mwb)
                    tvservicewalletbalence.setText(swb)
                    tvrepurchasewalletbalence.setText(pwb)
                    tvrcashbackshoppingwalletbalence.setText(cbwb)
                    tvrsignupwalletbalence.setText(supb)

                } else {
                    // On an error status the fields and text views keep their previous balances.
                    Log.e("DashboardError", "Response not successful: ${response.code()}")
                }
            }

            override fun onFailure(call: Call<UserdashboardResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                swipeRefresh.isRefreshing = false
                Log.e("DashboardError", "Network or parsing error", t)
                Toast.makeText(appContext, "Failed to load data", Toast.LENGTH_SHORT).show()
            }
        })

    }

    /**
     * showDateDialog makes the user pick a start date first, then an end date limited to the range
     * from the start date to today. Submit forwards both date strings, the wallet code, the
     * heading and the balance to ReportsActivity.
     */
    private fun showDateDialog(walletype:String, walletheading:String, wb:String) {
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_date_input, null)
        val alertDialog= AlertDialog.Builder(requireContext()).setView(dialogView).create()

        val etStartDate = dialogView.findViewById<EditText>(R.id.startDateEditText)
        val etEndDate = dialogView.findViewById<EditText>(R.id.endDateEditText)
        val btnSubmit = dialogView.findViewById<Button>(R.id.btnSubmit)

        // Both formats use the default locale, so the month abbreviations sent to the report
        // screen depend on the device language. The end format adds a time of day that the start
        // format lacks.
        val dateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        val endTimeFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault())

        // startDateMillis is local to each dialog instance, so every opening starts with the end
        // picker locked.
        var startDateMillis: Long? = null
        etStartDate.setOnClickListener {
            val calendar = Calendar.getInstance()
            val datePicker = DatePickerDialog(requireContext(),
                { _, year, month, day ->
                    calendar.set(year, month, day)
                    // This value becomes the end picker's minimum date. calendar.set keeps the
                    // current time of day, so the stored value is not midnight.
                    startDateMillis = calendar.timeInMillis
                    etStartDate.setText(dateFormat.format(calendar.time))
                    // Clearing the end date forces a new choice, so a new start date can never be
                    // left later than an earlier end date.
                    etEndDate.text.clear() // Clear end date if start date changes
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            datePicker.datePicker.maxDate = System.currentTimeMillis() // Disable future dates
            datePicker.show()
        }

        etEndDate.setOnClickListener {
            // The guard returns early when no start date is set, which is what lets the later !!
            // go through.
            if (startDateMillis == null) {
                Toast.makeText(requireContext(), "Please select Start Date first", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The end picker opens on today, within the min and max bounds set below.
            val calendar = Calendar.getInstance()
            val datePicker = DatePickerDialog(requireContext(),
                { _, year, month, day ->
                    calendar.set(year, month, day, 23, 59, 59)
                    // The HH:mm:ss shown is the chosen day's last second, so the whole end day is
                    // in range.
                    etEndDate.setText(endTimeFormat.format(calendar.time))  // Show date + time
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            datePicker.datePicker.minDate = startDateMillis!! // Disable dates before start date
            datePicker.datePicker.maxDate = System.currentTimeMillis() // Can't exceed today
            datePicker.show()
        }

        btnSubmit.setOnClickListener {
            val startDate = etStartDate.text.toString()
            val endDate = etEndDate.text.toString()

            // Only emptiness is checked here, because the pickers already keep the end date on or
            // after the start date and both dates no later than today.
            if (startDate.isNotEmpty() && endDate.isNotEmpty()) {
                alertDialog.dismiss()

                val intent = Intent(requireContext(), ReportsActivity::class.java)
                intent.putExtra("starttime",startDate)
                intent.putExtra("endtime",endDate)
                intent.putExtra("wt",walletype)
                intent.putExtra("wh",walletheading)
                // wb is the displayed string, including its "₹ " prefix, not a number.
                intent.putExtra("walletamount",wb)
                startActivity(intent)

            } else {
                Toast.makeText(requireContext(), "Please select both dates", Toast.LENGTH_SHORT).show()
            }
        }

        alertDialog.show()
    }

    /**
     * The dialog stays open on invalid input and closes only after the amount passes both checks.
     */
    private fun showAddFundDialog() {
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_add_fund, null)
        val alertDialog = AlertDialog.Builder(requireContext()).setView(dialogView).create()

        val etAmount = dialogView.findViewById<EditText>(R.id.et_amount)
        val btnAdd = dialogView.findViewById<Button>(R.id.btn_add)

        btnAdd.setOnClickListener {
            val amount = etAmount.text.toString().trim()
            if (amount.isEmpty()) {
                Toast.makeText(requireContext(), "Enter amount", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The amount must parse as a Double greater than zero. For example, "0" and "abc" are
            // rejected, while "150.50" is accepted. The trimmed text is forwarded, not the parsed
            // number.
            val amt = amount.toDoubleOrNull()
            if (amt == null || amt <= 0.0) {
                Toast.makeText(requireContext(), "Invalid amount", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The dialog is dismissed before the request starts, so a second tap on Add cannot
            // send it again.
            alertDialog.dismiss()
            callAddFundApi(amount)
        }

        alertDialog.show()
    }

    /**
     * callAddFundApi builds a PaymentOrderRequest from the stored user id and phone number, with
     * OrderId "0" and ReqFor "S". It then opens the payment screen or reports the failure with a
     * toast.
     */
    private fun callAddFundApi(amount: String) {
        // Get UserId and Mobile from SharedPreferences
        val userId = sharedPreferences.getString("UserId", "") ?: ""
        // A missing phone number or user id is sent as an empty string, not null.
        val mobile = sharedPreferences.getString("PhoneNumber", "") ?: ""

        val request = PaymentOrderRequest(
            UserIds = userId,
            Amount = amount,
            Mobile = mobile,
            OrderId = "0",
            ReqFor = "S"
        )

        // Every callback path below hides this progress bar again. The swipe spinner is not
        // involved in this call.
        progressBar.visibility = View.VISIBLE
        // The answer may come after the user has closed this screen, when requireContext() would throw.
        val appContext = requireContext().applicationContext

        apiService.addfundstoservice(request).enqueue(object : Callback<PaymentOrderResponse> {
            override fun onResponse(
                call: Call<PaymentOrderResponse>,
                response: Response<PaymentOrderResponse>
            ) {
                progressBar.visibility = View.GONE
                if (response.isSuccessful) {
                    val body = response.body()
                    val result = body?.Data?.result

                    // isNullOrEmpty on the safe-call chain also covers a missing body, data or
                    // result. The toast shows the server's Message, which may itself print as
                    // null.
                    if (result?.payment_url.isNullOrEmpty()) {
                        Toast.makeText(appContext, "❌ No payment URL found. Response: ${body?.Message}", Toast.LENGTH_LONG).show()
                    } else {
                        // Open payment gateway in WebView, unless the user has already left this screen
                        val host = activity ?: return
                        val intent = Intent(host, WebViewAddfund::class.java)
                        // A missing method or orderId is sent as an empty extra, while payment_url
                        // is known to be non-empty on this branch.
                        intent.putExtra("method", result?.method ?: "")
                        intent.putExtra("orderId", result?.orderId ?: "")
                        intent.putExtra("payment_url", result?.payment_url)
                        host.startActivity(intent)
                    }
                } else {
                    // A non-2xx status shows only the HTTP code, and the response body is not
                    // read.
                    Toast.makeText(
                        appContext,
                        "Failed: ${response.code()}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // A transport or parsing failure shows the throwable's message, which can be null and
            // then prints as "Error: null".
            override fun onFailure(call: Call<PaymentOrderResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                Toast.makeText(
                    appContext,
                    "Error: ${t.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

}
