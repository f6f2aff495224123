/*
 * Shows a wallet statement for a date range. onCreate reads the user id from the "UserPrefs"
 * preferences and reads the range, wallet type, heading and amount from the launching intent, then
 * fetchUserData posts them to the wallet statement endpoint and fills the RecyclerView when the
 * reply arrives. The calendar icon opens showDateDialog, whose submit button runs fetchUserData
 * again with the new range and the same wallet type. The adapter field links the first fetch to
 * later ones: the first reply creates it, and later replies swap its rows in place.
 */
package com.galdedor.shop

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galdedor.shop.adapters.WalletTransactionAdapter
import com.galdedor.shop.models.WalletTransaction
import com.galdedor.shop.models.WalletTransactionRequest
import com.galdedor.shop.models.WalletTransactionResponse
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReportsActivity : AppCompatActivity() {
    private lateinit var sharedPreferences: SharedPreferences
    private val apiService = ApiClient.getInstance()
    lateinit var close: ImageView
    lateinit var calender: ImageView
    lateinit var heading: TextView
    lateinit var fronandtodate: TextView
    lateinit var tvwallettype: TextView
    lateinit var remainingamount: TextView
    lateinit var rv_wallet_transactions: RecyclerView
    private var adapter: WalletTransactionAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reports)

        sharedPreferences = getSharedPreferences("UserPrefs", MODE_PRIVATE)
        // When no id is stored this is "", and that empty id is still sent in the request.
        var userid = sharedPreferences.getString("UserId", "");
        var receivedstartdate = intent.getStringExtra("starttime")
        var receivedenddate = intent.getStringExtra("endtime")
        // Calling toString() on a null extra gives the text "null", so these three values are
        // never null despite the String? type, and a missing heading is displayed as "null".
        var receivedwallettype: String? = intent.getStringExtra("wt").toString()
        var receivedwalletheading: String? = intent.getStringExtra("wh").toString()
        val receivedwalletamount: String? = intent.getStringExtra("walletamount").toString()

        close = findViewById(R.id.iv_report_back)
        calender = findViewById(R.id.ivcalender)
        heading = findViewById(R.id.tv_reports_heading)
        fronandtodate = findViewById(R.id.tv_fronandtwodate)
        tvwallettype = findViewById(R.id.tv_wallettype)
        remainingamount = findViewById(R.id.tv_tramount)
        rv_wallet_transactions = findViewById(R.id.rv_wallet_transactions)

        close.setOnClickListener { finish() }
        // A missing start or end extra shows here as "null". This first label has no "From"
        // prefix, unlike the label the dialog writes.
        fronandtodate.text = "$receivedstartdate to $receivedenddate"
        remainingamount.text = receivedwalletamount
        calender.setOnClickListener {
            showDateDialog(receivedwallettype.toString(), receivedwalletheading.toString(), userid.toString())
        }
        // The first fetch sends whatever text the intent held, in any format, while later fetches
        // from the dialog send the dialog's formatted texts.
        fetchUserData(userid.toString(), receivedstartdate.toString(), receivedenddate.toString(), receivedwallettype.toString())

        heading.text = receivedwalletheading
        close.setOnClickListener { finish() }
    }

    /**
     * The four strings go into the request unchecked. Each call enqueues its own request, so
     * overlapping calls can finish in any order, and the last reply to arrive sets the list.
     */
    private fun fetchUserData(userId: String, startdate: String, enddate: String, wallet_type: String) {
        val requestBody = WalletTransactionRequest(
            UserIds = userId,
            FromDate = startdate,
            ToDate = enddate,
            WalletType = wallet_type
        )

        val call = apiService.getWalletStatement(requestBody)

        call.enqueue(object : Callback<WalletTransactionResponse> {
            override fun onResponse(call: Call<WalletTransactionResponse>, response: Response<WalletTransactionResponse>) {
                if (response.isSuccessful) {
                    val body = response.body()
                    // A null body or null data list becomes an empty list, so a later fetch clears
                    // the old rows instead of keeping them.
                    val data = body?.`data` ?: emptyList()

                    // On later fetches the cast relies on transactions being the mutable list
                    // created by toMutableList() when the adapter was first built. The rows are
                    // replaced in place and the whole list is redrawn.
                    if (adapter != null) {
                        (adapter!!.transactions as MutableList<WalletTransaction>).clear()
                        (adapter!!.transactions as MutableList<WalletTransaction>).addAll(data)
                        adapter!!.notifyDataSetChanged()
                    } else {
                        adapter = WalletTransactionAdapter(data.toMutableList())
                        rv_wallet_transactions.layoutManager = LinearLayoutManager(this@ReportsActivity)
                        rv_wallet_transactions.adapter = adapter
                    }

                } else {
                    // A non-2xx reply is only logged, and the list keeps its previous rows.
                    Log.e("DashboardError", "Response not successful: ${response.code()}")
                }
            }

            override fun onFailure(call: Call<WalletTransactionResponse>, t: Throwable) {
                // Network and parsing failures are also only logged, with no message to the user.
                Log.e("DashboardError", "Network or parsing error", t)
            }
        })
    }

    /**
     * Builds a new dialog on each calendar tap. The start date must be picked before the end date,
     * and picking a new start clears the end, so the end can't fall before the start.
     */
    private fun showDateDialog(walletType: String, walletHeading: String, uid: String) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_date_input, null)
        val alertDialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()

        val startDateEditText = dialogView.findViewById<EditText>(R.id.startDateEditText)
        val endDateEditText = dialogView.findViewById<EditText>(R.id.endDateEditText)
        val btnSubmit = dialogView.findViewById<Button>(R.id.btnSubmit)

        // Both formats use the device locale, so month abbreviations follow its language. The end
        // text also carries a time of day, the day's last second, so the whole end day is in range.
        val startDateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        val endDateFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault())

        // Both click listeners capture this value. It stays null until a start day is picked, and
        // the end picker refuses to open while it is null.
        var selectedStartDate: Long? = null

        startDateEditText.setOnClickListener {
            // The picker always opens on today, not on a date chosen earlier.
            val calendar = Calendar.getInstance()
            val startDatePicker = DatePickerDialog(
                this,
                { _, year, month, dayOfMonth ->
                    calendar.set(year, month, dayOfMonth)
                    // calendar.set with only year, month and day keeps the current time of day, so
                    // this is the picked day at the present clock time. It later becomes the end
                    // picker's minDate, and that picker still allows the same day.
                    selectedStartDate = calendar.timeInMillis
                    startDateEditText.setText(startDateFormat.format(calendar.time))
                    // Clearing the end forces the user to pick it again after every start change.
                    endDateEditText.text.clear()
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            // Days after today can't be picked.
            startDatePicker.datePicker.maxDate = System.currentTimeMillis()
            startDatePicker.show()
        }

        endDateEditText.setOnClickListener {
            if (selectedStartDate == null) {
                Toast.makeText(this, "Please select Start Date first", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val calendar = Calendar.getInstance()
            val endDatePicker = DatePickerDialog(
                this,
                { _, year, month, dayOfMonth ->
                    calendar.set(year, month, dayOfMonth, 23, 59, 59)
                    endDateEditText.setText(endDateFormat.format(calendar.time))
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )

            // This is non-null here because the branch above returns while it is null.
            endDatePicker.datePicker.minDate = selectedStartDate!!
            endDatePicker.datePicker.maxDate = System.currentTimeMillis()
            endDatePicker.show()
        }

        btnSubmit.setOnClickListener {
            val startDate = startDateEditText.text.toString()
            val endDate = endDateEditText.text.toString()
            if (startDate.isNotEmpty() && endDate.isNotEmpty()) {
                alertDialog.dismiss()
                fronandtodate.text = "From $startDate to $endDate"
                // The server gets the displayed texts, for example "dd-MMM-yyyy" for the start and
                // "dd-MMM-yyyy HH:mm:ss" for the end, with month names in the device language.
                fetchUserData(uid, startDate, endDate, walletType)
            } else {
                Toast.makeText(this, "Please select both dates", Toast.LENGTH_SHORT).show()
            }
        }
        alertDialog.show()
    }
}
