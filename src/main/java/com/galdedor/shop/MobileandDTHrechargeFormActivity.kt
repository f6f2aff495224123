/*
 * Runs the mobile and DTH recharge form. A ten-digit number, typed or picked from contacts, is
 * looked up to get its operator and circle, and these drive a plan fetch whose results fill
 * category tabs and a plan list. Circle and operator lists load at start and become tappable
 * pickers, and a choice from either fetches plans again for the last looked-up number, mixing
 * chosen and looked-up codes. The adapter shows one mutable list that tab selection, the amount
 * filter and each fetch rewrite in place, while allPlansList keeps the full sorted set that the
 * filter searches. Proceed on a plan either asks for login or opens the confirmation screen, and a
 * wallet card shows the service balance or offers login.
 */
package com.galdedor.shop

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.app.AlertDialog

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galdedor.shop.adapters.CircleDialogAdapter
import com.galdedor.shop.adapters.OperatorDialogAdapter
import com.galdedor.shop.adapters.RechargePlanAdapter
import com.galdedor.shop.models.Circle
import com.galdedor.shop.models.CircleResponse
import com.galdedor.shop.models.NewOperatorRequest
import com.galdedor.shop.models.NewOperatorResponse
import com.galdedor.shop.models.Operator
import com.galdedor.shop.models.OperatorRequest
import com.galdedor.shop.models.OperatorResponse
import com.galdedor.shop.models.RechargePlan
import com.galdedor.shop.models.RechargePlanRequest
import com.galdedor.shop.models.RechargePlanResponse
import com.galdedor.shop.models.RechargeTypeResponse
import com.galdedor.shop.models.UserdashboardRequest
import com.galdedor.shop.models.UserdashboardResponse
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MobileandDTHrechargeFormActivity : AppCompatActivity() {

    private lateinit var recyclerViewPlans: RecyclerView
    private lateinit var adapter: RechargePlanAdapter
    private lateinit var rechargeTabLayout: TabLayout
    private lateinit var ivnopack: ImageView // for no pack found image
    private lateinit var tvnopack: TextView // for no pack found text view
    private lateinit var tvcircle: TextView
    private lateinit var tvoperator: TextView
    private lateinit var numberforrecharge: TextInputEditText
    lateinit var amountEditText: TextInputEditText
    private lateinit var loader: ProgressBar
    private lateinit var servicebalence: CardView
    private lateinit var tvservicebalence: TextView


    private val apiService = ApiClient.getInstance()
    /**
     * Handed to RechargePlanAdapter in onCreate and never reassigned. Every change goes through
     * clear and addAll followed by notifyDataSetChanged.
     */
    private val planList = mutableListOf<RechargePlan>()

    private lateinit var close: ImageView
    /**
     * Maps each category name to that category's plans from the latest non-empty plan fetch. The
     * tab listener looks tabs up here by the category stored as each tab's tag.
     */
    internal val planTabMap = mutableMapOf<String, List<RechargePlan>>()
    /**
     * Tabs are rebuilt on every fetch, but the TabLayout and its listeners persist, so this flag
     * keeps a second listener from being added.
     */
    private var tabListenerAdded = false
    /**
     * Holds every plan of the latest fetch across all categories, sorted by rs ascending. The
     * amount filter searches this rather than the selected tab, and clearing the amount restores
     * it.
     */
    private var allPlansList: List<RechargePlan> = emptyList()

    private lateinit var sharedPreferences: SharedPreferences
    private val CONTACT_PERMISSION_REQUEST = 101
    private val CONTACT_PICKER_REQUEST = 102

    private lateinit var contactIcon: ImageView

    /**
     * These ids are sent only while the matching isCircleSelected or isOperatorSelected flag is
     * true, so their starting value never reaches a request.
     */
    var selectedcircleid: Int = 99
    var selectedoperatorid: Int = 99
    var selectedrechargetypeid: Int = 99
    /**
     * mobileno, opcode and circleid hold the last successful number lookup. mobileno stays empty
     * until a lookup succeeds, which keeps tryFetchingPlans from fetching. skey is set by both the
     * lookup and the operator dialog, whichever ran last.
     */
    var mobileno = ""
    var opcode = ""
    var circleid = ""
    var skey = ""
    var userid = ""
    var logo = ""

    /**
     * The circle and operator dialogs set these to true, and each new number lookup resets them to
     * false.
     */
    var isCircleSelected = false
    var isOperatorSelected = false
    var isRechargeTypeSelected = false
    private lateinit var confirmRechargeLauncher: ActivityResultLauncher<Intent>

    @SuppressLint("MissingInflatedId", "WrongViewCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate before the activity starts, as the Activity Result API requires.
        // showPlanDialog launches the confirmation screen through it.
        confirmRechargeLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    val data = result.data
                    data?.getBooleanExtra("change_plan", false)
                }
            }
        setContentView(R.layout.activity_mobileand_dthrecharge_form)

        // Initialize views
        ivnopack = findViewById(R.id.iv_nopackfound)
        tvnopack = findViewById(R.id.tv_nopackfound)
        loader = findViewById(R.id.rechargeform_loader)
        close = findViewById(R.id.closereachrage)
        tvcircle = findViewById(R.id.tv_selectcircle)
        tvoperator = findViewById(R.id.tv_selectoperator)
        numberforrecharge = findViewById(R.id.edittextmobilenoforrecharge)
        amountEditText = findViewById(R.id.edittextrechargeamount)

        // Recycler setup
        recyclerViewPlans = findViewById(R.id.recyclerViewPlans)
        // A grid with one span, so plans are laid out as a single column.
        recyclerViewPlans.layoutManager = GridLayoutManager(this, 1)
        // Shared Preferences instance
        sharedPreferences = getSharedPreferences("UserPrefs", MODE_PRIVATE)
        // Holds an empty string when no user id is stored, and fetchUserwalletData is still called
        // with it below.
        userid = sharedPreferences.getString("UserId", "").toString()
        // TabLayout setup
        rechargeTabLayout = findViewById(R.id.tabRechargeType)
        servicebalence=findViewById(R.id.card_rechargeformbalence)
        tvservicebalence = findViewById(R.id.tv_rechargeformbalence)

        contactIcon = findViewById(R.id.contact_picker_icon)


        // These three requests run at the same time and can finish in any order. Their callbacks
        // touch different views: the balance text, and the circle and operator click handlers.
        fetchUserwalletData(userid)
        // Fetch Circle and Operator
        getcircle()
        getopeartor()

        // Contact picker logic
        contactIcon.setOnClickListener {
            // If the permission is already granted, the picker opens directly. Otherwise the
            // permission is requested and onRequestPermissionsResult continues the flow.
            val permission = Manifest.permission.READ_CONTACTS
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                openContactPicker()
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    ActivityCompat.requestPermissions(this, arrayOf(permission), CONTACT_PERMISSION_REQUEST)
                } else {
                    ActivityCompat.requestPermissions(this, arrayOf(permission), CONTACT_PERMISSION_REQUEST)
                }
            }
        }

        // 10-digit mobile number check
        numberforrecharge.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Fires at exactly ten characters, whether typed, pasted or set by the contact picker.
            // An eleventh character does not trigger a lookup, and deleting back to ten triggers
            // another one.
            override fun afterTextChanged(s: Editable?) {
                val input = s.toString()
                if (input.length == 10) {
                    getnewOperatorDetails(input)
                    hideKeyboard()
                }
            }
        })

        // RecyclerView adapter
        adapter = RechargePlanAdapter(planList, { plan ->
            showPlanDialog(plan)
        }) { plan ->
            showBottomSheet(plan)
        }
        recyclerViewPlans.adapter = adapter
        // This is set before any wallet response arrives, and fetchUserwalletData overwrites it
        // only when the answer carries a wallet.
        val isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false)
        if (!isLoggedIn) {
            tvservicebalence.text = "Login To View"
        }
        servicebalence.setOnClickListener {
            // Read at tap time, so a login made from this card is seen on the next tap.
            if (!sharedPreferences.getBoolean("isLoggedIn", false)) {
                val intent = Intent(this, Login::class.java)
                // loginLauncher's callback reads the stored login again and refreshes the balance
                // on success.
                loginLauncher.launch(intent)
            }

            }
        close.setOnClickListener {
            finish()
        }


        amountEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // No action needed before text changes
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Runs on each edit. For example, with plans at 149, 199 and 299, typing 199 shows
                // 199 and 299. Text such as 1a gives null and leaves the list as it was.
                val input = s.toString().trim()
                if (input.isNotEmpty()) {
                    val enteredAmount = input.toIntOrNull()
                    if (enteredAmount != null) {
                        filterPlansByAmount(enteredAmount)
                    }
                } else {
                    // If input is empty, show all plans again
                    planList.clear()
                    planList.addAll(allPlansList)
                    adapter.notifyDataSetChanged()
                    ivnopack.visibility = View.GONE
                    tvnopack.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // No action needed after text changes
            }
        })


    }

    // Permission Result Handling
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the contact permission request is handled here. A granted result opens the picker
        // that the tap on the contact icon asked for.
        if (requestCode == CONTACT_PERMISSION_REQUEST) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openContactPicker()
            } else {
                // After a denial, a false rationale result is taken to mean the user chose not to
                // be asked again, so only the settings page can grant access.
                val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.READ_CONTACTS
                )

                if (!shouldShow) {
                    showGoToSettingsDialog()
                } else {
                    Toast.makeText(this, "Permission denied. Please allow to pick contact.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // First launcher for login

    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Preferences are read again here so the user id and login flag written by the login
            // screen are seen.
            sharedPreferences = getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)

            val isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false)
            userid = sharedPreferences.getString("UserId", "").toString()
            // The balance is fetched only when both the flag and a user id are present. Otherwise
            // the card goes back to offering login.
            if (isLoggedIn && userid.isNotEmpty()) {
                // The user is logged in, check their wallet data
                fetchUserwalletData(userid)
            } else {
                // This case handles when the user might have returned without a successful login
                 tvservicebalence.text = "Login To View"
            }
        }
    }

    // Show permanent denial settings dialog
    private fun showGoToSettingsDialog() {
        AlertDialog.Builder(this)
            .setTitle("Permission Denied")
            .setMessage("You have permanently denied contact access. Please enable it in app settings.")
            .setPositiveButton("Go to Settings") { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The package URI selects this app's details page in system settings. This form is
                // closed once settings opens.
                intent.data = Uri.parse("package:$packageName")
                startActivity(intent)
                finish()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    // Opens contact picker
    private fun openContactPicker() {
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
        // The picked contact comes back through onActivityResult under CONTACT_PICKER_REQUEST.
        startActivityForResult(intent, CONTACT_PICKER_REQUEST)
    }

    // Get Circle Info
    private fun getcircle() {
        // The circle text gets its click handler only when this call succeeds. Before the answer,
        // or after a failure or error code, this code sets no handler, so tapping it does nothing.
        val call = apiService.postnumbercircle()
        call.enqueue(object : Callback<CircleResponse> {
            override fun onResponse(call: Call<CircleResponse>, response: Response<CircleResponse>) {
                if (response.isSuccessful) {
                    val circleList = response.body()?.RecResponse?.Data ?: emptyList()
                    tvcircle.setOnClickListener {
                        showCircleDialog(circleList)
                    }
                }
            }

            override fun onFailure(call: Call<CircleResponse>, t: Throwable) {
                Log.e("API", "Failure: ${t.message}")
            }
        })
    }

    // Get Operator Info
    private fun getopeartor() {
        // Follows the same pattern as getcircle. The operator text gets its click handler only on
        // success, and that handler captures the list from this response.
        val request = OperatorRequest("M")
        val call = apiService.postnumberoperator(request)

        call.enqueue(object : Callback<OperatorResponse> {
            override fun onResponse(call: Call<OperatorResponse>, response: Response<OperatorResponse>) {
                if (response.isSuccessful) {
                    val operatorList = response.body()?.RecResponse?.Data ?: emptyList()

                    tvoperator.setOnClickListener {
                        showOperatorDialog(operatorList)
                    }
                } else {
                    Log.e("API", "Error code: ${response.code()}")
                }
            }

            override fun onFailure(call: Call<OperatorResponse>, t: Throwable) {
                Log.e("API", "Failure: ${t.message}")
            }
        })
    }

    // Recharge Type
    private fun getrechargetype() {
        val call = apiService.postrechargetype()
        call.enqueue(RechargeTypeCallback())
    }

    /**
     * For example, after a lookup gave opcode 12 and circleid 7, choosing operator 30 fetches with
     * 30 and 7. Then choosing circle 4 fetches with 30 and 4.
     */
    private fun tryFetchingPlans() {
        // Plans are fetched again only once a number has been looked up: for the chosen operator
        // and circle, and the looked-up one for whichever is not chosen.
        if (mobileno.isNotEmpty()) fetchplans(mobileno, if (isOperatorSelected) selectedoperatorid.toString() else opcode,
            if (isCircleSelected) selectedcircleid.toString() else circleid)
    }

    // Fetch and show plans
    private fun fetchplans(mn: String, oc: String, cid: String) {

        val request = RechargePlanRequest(mn, oc, cid)
        // The loader is brought to the front so it draws over the list, and both callbacks hide it
        // again.
        loader.bringToFront()
        loader.visibility = View.VISIBLE
        val call = apiService.getrechargeplans(request)
        call.enqueue(object : Callback<RechargePlanResponse> {
            override fun onResponse(
                call: Call<RechargePlanResponse>,
                response: Response<RechargePlanResponse>
            ) {
                loader.visibility = View.GONE
                // The list and tabs are cleared before the body is read, so an empty or null body
                // ends in the no-pack views through the else branch.
                planList.clear()
                rechargeTabLayout.removeAllTabs()

                val dataMap = response.body()?.RecResponse?.data
                if (!dataMap.isNullOrEmpty()) {
                    planTabMap.clear()
                    val allPlans = mutableListOf<RechargePlan>()


                    // Categories with null or empty plan lists get no tab and are left out of
                    // allPlansList. Each tab's tag holds its category, which the listener uses as
                    // the planTabMap key.
                    dataMap.forEach { (category, plans) ->
                        if (!plans.isNullOrEmpty()) {
                            planTabMap[category] = plans
                            allPlans.addAll(plans)

                            val tab = rechargeTabLayout.newTab()
                                .setText(category)
                                .setTag(category)
                            rechargeTabLayout.addTab(tab)
                        }
                    }
                    // Sorted once here, so the amount filter and the empty-amount restore both
                    // list plans from cheapest upward.
                    allPlansList = allPlans.sortedBy { it.rs }
                    planList.clear()
                    planList.addAll(allPlans)
                    adapter.notifyDataSetChanged()
                    if(!tabListenerAdded) {
                        // Show the plans of the selected category tab
                        rechargeTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                            override fun onTabSelected(tab: TabLayout.Tab?) {
                                val category = tab?.tag as? String
                                updatePlanUI(planTabMap[category] ?: emptyList())
                            }

                            override fun onTabUnselected(tab: TabLayout.Tab?) {}

                            override fun onTabReselected(tab: TabLayout.Tab?) {}
                        })
                        tabListenerAdded = true
                    }
                    // The first tab added to an empty TabLayout is already selected, so select()
                    // only reports a reselection, which the listener ignores. The explicit
                    // updatePlanUI below is what shows the first category's plans.
                    rechargeTabLayout.getTabAt(0)?.select()

                    val firstTabCategory = rechargeTabLayout.getTabAt(0)?.tag as? String
                    val firstTabPlans = planTabMap[firstTabCategory] ?: emptyList()
                    updatePlanUI(firstTabPlans)

                } else {
                    // No plans found; the amount filter no longer searches the earlier number's plans
                    allPlansList = emptyList()
                    updatePlanUI(emptyList())
                }
            }

            override fun onFailure(call: Call<RechargePlanResponse>, t: Throwable) {
                loader.visibility = View.GONE
                // On a network or parse failure, the tabs and list from the previous fetch stay on
                // screen.
                Toast.makeText(this@MobileandDTHrechargeFormActivity, "Failed: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }



    /**
     * Replaces the shown plans and switches between the list and the no-pack views together. Tab
     * selection and fetch results use it, and unlike filterPlansByAmount it also hides the list
     * when there are no plans.
     */
    internal fun updatePlanUI(plans: List<RechargePlan>) {
        planList.clear()
        planList.addAll(plans)

        recyclerViewPlans.visibility = if (plans.isEmpty()) View.GONE else View.VISIBLE
        tvnopack.visibility = if (plans.isEmpty()) View.VISIBLE else View.GONE
        ivnopack.visibility = if (plans.isEmpty()) View.VISIBLE else View.GONE

        adapter.notifyDataSetChanged()
    }

    // Show Plan Dialog
    private fun showPlanDialog(plan: RechargePlan) {
        AlertDialog.Builder(this)
            .setTitle("Plan: ₹${plan.rs}")
            .setMessage(plan.desc)
            .setPositiveButton("Proceed") { _, _ ->

                val userId = sharedPreferences.getString("UserId", "")
                // Login is checked when Proceed is tapped, so a login made while the form is open
                // is seen here.
                if (userId.isNullOrEmpty()) {
                    showLoginAlert()
                } else {
                    // Operator and circle are sent as the texts currently shown. These come from
                    // the last lookup or the last dialog choice, whichever happened later.
                    val intent = Intent(this, ConfirmRecharge::class.java).apply {
                        putExtra("userId", userId)
                        putExtra("skey", skey)
                        putExtra("Desc", plan.desc)
                        putExtra("Validity", plan.validity)
                        putExtra("Type", plan.Type)
                        putExtra("mobilenumber", mobileno)
                        putExtra("operator", tvoperator.text)
                        putExtra("circle", tvcircle.text)
                        putExtra("amount", plan.rs.toString())
                    }
                    confirmRechargeLauncher.launch(intent)
                }
            }

            .setNegativeButton("Cancel", null)
            .show()
    }

    // Show Bottom Sheet for details
    @SuppressLint("InflateParams")
    private fun showBottomSheet(plan: RechargePlan) {
        val bottomSheetDialog = BottomSheetDialog(this)
        // The sheet shows only the plan's description.
        val view = layoutInflater.inflate(R.layout.bottom_sheet_plan, null)

        val tvDetail = view.findViewById<TextView>(R.id.tvDetail)
        tvDetail.text = plan.desc

        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
    }

    fun AppCompatActivity.hideKeyboard() {
        val view: View? = currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    // Operator Dialog
    private fun showOperatorDialog(operatorList: List<Operator>) {
        val dialog = AlertDialog.Builder(this).create()
        val view = layoutInflater.inflate(R.layout.dialog_operator_list, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerViewOperators)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Choosing an operator re-fetches plans only if a number has already been looked up.
        // Otherwise it just records the choice for the next fetch after a lookup.
        recyclerView.adapter = OperatorDialogAdapter(operatorList) { selected ->
            tvoperator.text = selected.operatorName.toString()
            // The shown name, logo, skey and id change here. The lookup's opcode stays, but
            // tryFetchingPlans sends this chosen id instead.
            logo = selected.logo
            skey = selected.Skey
            selectedoperatorid = selected.operatorId

            isOperatorSelected = true
            dialog.dismiss()
            tryFetchingPlans()
        }

        dialog.setView(view)
        dialog.show()
    }

    // Circle Dialog
    private fun showCircleDialog(circleList: List<Circle>) {
        val dialog = AlertDialog.Builder(this).create()
        val view = layoutInflater.inflate(R.layout.dialog_circle_list, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclercircle)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Only the circle id and the shown name change. The looked-up circleid is kept but is not
        // sent while isCircleSelected is true.
        recyclerView.adapter = CircleDialogAdapter(circleList) { selected ->
            tvcircle.text = selected.CircleName.toString()
            selectedcircleid = selected.CircleId

            isCircleSelected = true
            dialog.dismiss()
            tryFetchingPlans()
        }

        dialog.setView(view)
        dialog.show()
    }

    // Optional RechargeTypeCallback
    inner class RechargeTypeCallback : Callback<RechargeTypeResponse> {
        override fun onResponse(call: Call<RechargeTypeResponse>, response: Response<RechargeTypeResponse>) {
            if (response.isSuccessful) {
                val rechargeTypeList = response.body()?.RecResponse?.Data ?: emptyList()
            }
        }

        override fun onFailure(call: Call<RechargeTypeResponse>, t: Throwable) {
            Log.e("API", "RechargeType Failure: ${t.message}")
        }
    }

     override fun onResume() {
        super.onResume()


    }
    /**
     * Fetches the dashboard for userId and shows the service wallet balance when the answer has
     * one. A failure is logged and shows a short toast.
     */
    private fun fetchUserwalletData(userId: String) {
        val request = UserdashboardRequest(userId)
        val call = apiService.getUserData(request)

        call.enqueue(object : Callback<UserdashboardResponse> {
            override fun onResponse(
                call: Call<UserdashboardResponse>,
                response: Response<UserdashboardResponse>
            ) {
                if (response.isSuccessful) {
                    val data = response.body()
                      val serviceWallet = data?.data?.UserWallet?.serviceWallet
                    // An answer without a wallet (a guest's empty id) keeps "Login To View".
                    if (serviceWallet != null) tvservicebalence.text="Service Wallet : ₹ ${serviceWallet}"
                }
            }

            override fun onFailure(call: Call<UserdashboardResponse>, t: Throwable) {
                Log.e("DashboardError", "Network or parsing error", t)
                Toast.makeText(applicationContext, "none", Toast.LENGTH_SHORT).show()
            }
        })
    }



    /**
     * Looks up the operator and circle for a ten-digit number. On success it stores them and
     * fetches that number's plans. An error code or an empty body is only logged, and the screen
     * keeps its earlier state.
     */
    private fun getnewOperatorDetails(number: String) {
        val request = NewOperatorRequest(number)
        val call = apiService.newgetrechargeplans(request)

        call.enqueue(object : Callback<NewOperatorResponse> {
            override fun onResponse(call: Call<NewOperatorResponse>, response: Response<NewOperatorResponse>) {
                if (response.isSuccessful) {
                    val operator = response.body()?.RecResponse
                    if (operator != null) {
                        // These four fields replace whatever an earlier lookup or operator choice
                        // set.
                        mobileno = operator.Number.toString()
                        opcode = operator.opcode.toString()
                        circleid = operator.Circle_Code.toString()
                        skey = operator.Skey.toString()
                        // A new lookup replaces an earlier choice of operator and circle.
                        isOperatorSelected = false
                        isCircleSelected = false
                        tvcircle.text=operator.Circle
                        tvoperator.text=operator.Company

                        Log.d("API_NEWSUCCESS", "Operator: ${operator.opcode}, Number: ${operator.Number}")
                        // Plans are fetched with the looked-up codes directly, since both
                        // selection flags were just cleared.
                        fetchplans(mobileno,opcode,circleid)
                    } else {
                        Log.w("API_RESPONSE", "No operator data")
                    }
                } else {
                    Log.e("API_ERROR", "Code: ${response.code()}, Message: ${response.message()}")
                }
            }

            override fun onFailure(call: Call<NewOperatorResponse>, t: Throwable) {
                Log.e("API_FAILURE", "Error: ${t.message}", t)
            }
        })
    }

    private fun filterPlansByAmount(enteredAmount: Int) {
        // Keeps plans priced at or above the amount, in allPlansList's ascending order. For
        // example, with 149, 199 and 299, entering 150 shows 199 and 299, while entering 300 shows
        // none and brings up the no-pack views.
        val filteredList = allPlansList.filter { it.rs >= enteredAmount }

        // If no plans match the amount, show the "no pack found" views
        planList.clear()
        planList.addAll(filteredList)
        if (filteredList.isEmpty()) {
            ivnopack.visibility = View.VISIBLE
            tvnopack.visibility = View.VISIBLE

        } else {
            ivnopack.visibility = View.GONE
            tvnopack.visibility = View.GONE

        }
        adapter.notifyDataSetChanged()


    }

    /**
     * Hides the soft keyboard using the focused view's window token. With no focused view it does
     * nothing.
     */
    private fun hideKeyboard() {
        val view = currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
    private fun showLoginAlert() {
        AlertDialog.Builder(this)
            .setTitle("Login Required")
            .setMessage("You must login to proceed with recharge.")
            .setPositiveButton("Login") { _, _ ->
                val loginIntent = Intent(this, Login::class.java)
                // The screen is opened with startActivity, so no result comes back here. The next
                // Proceed reads the stored UserId again.
                loginIntent.putExtra("return_to", "RechargeActivity")
                startActivity(loginIntent)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }



    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful contact pick is handled. A cancelled picker leaves the number field as
        // it was.
        if (requestCode == CONTACT_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
            data?.data?.let { contactUri ->
                val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)
                // Queries only the NUMBER column of the picked phone row, and use closes the
                // cursor afterwards.
                val cursor = contentResolver.query(contactUri, projection, null, null, null)
                cursor?.use {
                    if (it.moveToFirst()) {
                        val columnIndex = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        var phoneNumber = it.getString(columnIndex)!!
                        // Strips everything but digits, then keeps the last ten. For example, 0
                        // 12345 67890 becomes 01234567890, which is eleven digits, and is cut to
                        // 1234567890.
                        phoneNumber = phoneNumber.filter { char -> char.isDigit() }
                        if (phoneNumber.length > 10) phoneNumber = phoneNumber.takeLast(10)
                        // setText fires the number watcher, so a ten-digit result starts a lookup
                        // at once. A shorter number just fills the field.
                        numberforrecharge.setText(phoneNumber)
                    }
                }
            }
        }
    }
}
