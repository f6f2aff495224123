/*
 * STAND-IN for the app's backend server, which can't be had here. It is a small HTTP server on
 * 127.0.0.1 (the JDK's com.sun.net.httpserver and Gson) that serves every path the app calls,
 * with the JSON shapes of the app's models. Every answer is worked out from its own in-memory
 * state and the seed data in stubs/seed.json: members and their five wallets, transfers and
 * statements, catalogue, cart, addresses, recharges, bills and fund requests. A payment gateway
 * is not rebuilt: a fund request answers a page on this server as its payment_url.
 *
 * Run alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.StubServer [-Dexec.args=PORT]
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToLong

class StubServer(seedFile: File = File("stubs/seed.json"), port: Int = 0) {
    private val gson = Gson()
    private val seed: JsonObject = JsonParser.parseString(seedFile.readText()).asJsonObject
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    private class Txn(val id: Int, val wallet: String, val credit: Double, val debit: Double, val narration: String, val at: LocalDateTime)
    private class Member(val code: String, val name: String, val email: String, val phone: String, val password: String,
                         val sponsor: String, val place: String, val country: String, val wallets: MutableMap<String, Double>,
                         val status: String = "Inactive", val kycStatus: String = "Pending", val reward: String = "0",
                         val pacName: String = "-", val rankName: String = "Member") {
        val txns = mutableListOf<Txn>()
    }
    private class CartLine(val productId: Int, var quantity: Int, val colorId: Int, val sizeId: Int)
    private class Addr(val id: Int, val fields: Map<String, String>)

    private val members = LinkedHashMap<String, Member>()
    private val otps = HashMap<String, String>()
    private val carts = HashMap<String, MutableList<CartLine>>()
    private val addresses = HashMap<String, MutableList<Addr>>()
    private val orders = HashMap<String, Map<String, Any?>>()
    private var nextId = 1
    private val random = java.util.Random()
    private val walletNames = mapOf("mw" to "Main", "sw" to "Service", "rw" to "Repurchase", "cw" to "Cashback Shopping", "sgw" to "Signup Bonus")

    /** A route that answers null has nothing for the request: HTTP 404. */
    private val routes: Map<String, (JsonObject) -> Any?> = mapOf(
        "GetMobAppVersion" to { _ -> data(listOf(mapOf("result_status" to 1, "message" to "ok", "firm_name" to "Galdedor",
            "base_url" to baseUrl + "images/"))) },
        "CountryList" to { _ -> data(seed["countries"]) },
        "RegOtp" to ::regOtp, "UserRegister" to ::register, "UserLogin" to ::login,
        "UserSponserGet" to { r -> data(members[r.s("ReferralCode").uppercase()]?.let { mapOf("UserId" to it.code, "FullName" to it.name) }) },
        "UserDelete" to { r -> message(members.remove(r.s("UserIds")) != null, "Account deleted", "No such member") },
        "UserDashboard" to ::dashboard,
        "mainToService" to { r -> transfer(r, "mw", "sw", r.s("UserIds")) },
        "mainToPurchase" to { r -> transfer(r, "mw", "rw", r.s("UserIds")) },
        "serviceToPurchase" to { r -> transfer(r, "sw", "rw", r.s("UserIds")) },
        "serviceToService" to { r -> transfer(r, "sw", "sw", r.s("ToUserId")) },
        "WalletStatement" to ::statement,
        "Category" to { _ -> data(categories().map { category(it, 0) }) },
        "SubCategory" to { r -> data(categories().filter { it.i("id").toString() == r.s("CategoryID") }
            .flatMap { c -> c["subs"].asJsonArray.map { category(it.asJsonObject, c.i("id")) } }) },
        "Products" to ::products, "ProductDetail" to ::productDetail,
        "AddCart" to ::addCart, "GetCartItems" to { r -> cart(r.s("UserId")) },
        "GetAddress" to { r -> data(addresses[r.s("user_id")].orEmpty().map { address(it) }) },
        "AddAddress" to ::addAddress,
        "SliderImage" to { r -> data(seed["slider"].asJsonArray.mapIndexed { i, p ->
            mapOf("Sn" to i + 1, "Img_path" to baseUrl + "images/" + p.asString, "Req_Type" to r.s("Req_Type")) }) },
        "OperatorFetch" to ::operatorFetch,
        "AllOperators" to { r -> rec(mapOf("code" to "1", "message" to "ok", "status" to "SUCCESS",
            "Data" to operators().filter { it.s("type") == r.s("st") }.map { op -> mapOf("operatorId" to op.i("operatorId"),
                "operatorName" to op.s("operatorName"), "Skey" to op.s("Skey"), "logo" to baseUrl + "images/op" + op.i("operatorId") + ".png") })) },
        "AllCircles" to { _ -> rec(mapOf("Code" to "1", "Message" to "ok", "Status" to "SUCCESS", "Data" to seed["circles"])) },
        "MobilePlans" to ::plans, "RechargeInitiate" to ::recharge,
        "BbpsList" to { _ -> rec(mapOf("Code" to "1", "Message" to "ok", "Status" to "SUCCESS",
            "Data" to seed["bbps"].asJsonArray.map { mapOf("BbpsId" to it.asJsonObject.i("id"), "Bbps_name" to it.asJsonObject.s("name")) })) },
        "GetBbpsOperator" to { r -> rec(mapOf("Status" to "SUCCESS", "StatusInt" to 1, "Result_status" to 1, "Services" to r.s("Services"),
            "data" to seed["billers"].asJsonArray.map { it.asJsonObject }.filter { it.s("Service").equals(r.s("Services"), true) })) },
        "FetchBill" to ::fetchBill, "FundRequest" to ::fundRequest
    )

    init {
        seed["members"].asJsonArray.forEach { m ->
            val o = m.asJsonObject
            val wallets = walletNames.keys.associateWith { o["wallets"].asJsonObject.d(it) }.toMutableMap()
            addMember(Member(o.s("code"), o.s("name"), o.s("email"), o.s("phone"), o.s("password"), o.s("sponsor"), o.s("place"), o.s("country"), wallets,
                o.s("status"), o.s("kycStatus"), o.s("reward"), o.s("pacName"), o.s("rankName")))
        }
        server.createContext("/") { ex -> handle(ex) }
    }

    fun start(): StubServer { server.start(); return this }
    fun otpFor(phone: String): String? = otps[phone]
    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trim('/').substringAfterLast('/')
        val (type, body) = when {
            ex.requestURI.path.startsWith("/images/") -> "image/png" to PLACEHOLDER_PNG
            ex.requestURI.path.startsWith("/pay/") -> "text/html" to payPage(path).toByteArray()
            ex.requestURI.path == "/auth/CheckPage" ->
                "text/html" to checkPage(Regex("userIds=([^&]*)").find(ex.requestURI.query.orEmpty())?.groupValues?.get(1).orEmpty()).toByteArray()
            else -> {
                val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
                val request = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
                val route = routes[path]
                val answer = synchronized(this) { route?.invoke(request) }
                if (route == null || answer == null) { ex.sendResponseHeaders(404, -1); ex.close(); return }
                "application/json" to gson.toJson(answer).toByteArray()
            }
        }
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(200, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    // ---- members ----
    private fun addMember(m: Member) { members[m.code] = m }

    private fun findMember(id: String): Member? = members[id.uppercase()] ?: members.values.firstOrNull { it.email.equals(id, true) }

    private fun regOtp(r: JsonObject): Any {
        val otp = (100000 + random.nextInt(900000)).toString()
        otps[r.s("PhoneNumber")] = otp
        // The code goes by SMS, which this stand-in only prints; the answer does not carry it.
        println("SMS to ${r.s("PhoneNumber")}: OTP $otp")
        return data(mapOf("result_status" to 1, "msg" to "OTP sent to ${r.s("PhoneNumber")}", "Otp" to "", "Sms_status" to 1, "error_message" to ""))
    }

    private fun register(r: JsonObject): Any {
        val sponsor = r.s("ReferralCode").uppercase()
        val msg = when {
            otps[r.s("PhoneNumber")] != r.s("Otp") -> "Invalid OTP"
            sponsor.isNotEmpty() && sponsor !in members -> "Invalid sponsor code"
            members.values.any { it.email.equals(r.s("EmailId"), true) } -> "Email is already registered"
            r.s("Password").isEmpty() -> "Password is required"
            else -> null
        }
        // No loginId on a refusal: the app takes a loginId as success.
        if (msg != null) return data(mapOf("result_status" to 0, "msg" to msg, "error_message" to msg))
        otps.remove(r.s("PhoneNumber"))
        val code = "GD" + ((members.keys.maxOfOrNull { it.drop(2).toInt() } ?: 100000) + 1)
        addMember(Member(code, r.s("FullName"), r.s("EmailId"), r.s("PhoneNumber"), r.s("Password"), sponsor, r.s("Place"),
            countryName(r.s("CountryCode")), walletNames.keys.associateWith { 0.0 }.toMutableMap()))
        return data(mapOf("result_status" to 1, "msg" to "Registered successfully", "error_message" to "", "loginId" to code))
    }

    private fun countryName(id: String): String = seed["countries"].asJsonArray.map { it.asJsonObject }
        .firstOrNull { it.s("ID") == id }?.s("value")?.substringBefore(" (") ?: id

    private fun login(r: JsonObject): Any {
        val m = findMember(r.s("EmailId"))
        if (m == null || m.password != r.s("Password")) return data(mapOf("resultStatus" to 0, "msg" to "Invalid Login ID or password"))
        return data(mapOf("resultStatus" to 1, "msg" to "Login successful", "userLoginDetail" to mapOf("Result_status" to 1,
            "UserId" to m.code, "UserIds" to m.code, "EmailId" to m.email, "FullName" to m.name, "PhoneNumber" to m.phone,
            "ProfilePath" to "", "ReferralCode" to m.sponsor, "Place" to m.place)))
    }

    private fun dashboard(r: JsonObject): Any? {
        // An unknown member (a guest's empty id) is not found.
        val m = members[r.s("userId")] ?: return null
        val sponsor = members[m.sponsor]
        return data(mapOf(
            "UserDetail" to mapOf("userName" to m.name, "userCode" to m.code, "phoneNumber" to m.phone, "userEmail" to m.email,
                "sponserName" to (sponsor?.name ?: "-"), "sponserCode" to (sponsor?.code ?: "-"), "status" to m.status,
                "kycStatus" to m.kycStatus, "country" to m.country, "place" to m.place, "reward" to m.reward, "pacName" to m.pacName,
                "rankName" to m.rankName),
            "Dashboard" to emptyMap<String, Any>(),
            "UserWallet" to mapOf("mainWallet" to m.wallets["mw"], "serviceWallet" to m.wallets["sw"], "repurchaseWallet" to m.wallets["rw"],
                "cashbackShopingWallet" to m.wallets["cw"], "signupBonusWallet" to m.wallets["sgw"])))
    }

    // ---- wallets ----
    private fun post(m: Member, wallet: String, amount: Double, narration: String) {
        m.wallets[wallet] = round2(m.wallets.getValue(wallet) + amount)
        m.txns += Txn(nextId++, wallet, maxOf(amount, 0.0), maxOf(-amount, 0.0), narration, LocalDateTime.now())
    }

    private fun transfer(r: JsonObject, from: String, to: String, toCode: String): Any {
        val m = members[r.s("UserIds")]
        val target = members[toCode.uppercase()]
        val amount = r.s("Amount").toDoubleOrNull() ?: 0.0
        val error = when {
            m == null -> "No such member"
            target == null -> "Invalid To User ID"
            amount <= 0 -> "Enter a valid amount"
            m.wallets.getValue(from) < amount -> "Insufficient balance in ${walletNames[from]} Wallet"
            m === target && from == to -> "Cannot transfer to the same wallet"
            else -> null
        }
        if (error != null) return data(mapOf("result_status" to 0, "msg" to error, "error_message" to error))
        post(m!!, from, -amount, "Transfer to ${walletNames[to]} Wallet of ${target!!.code}")
        post(target, to, amount, "Transfer from ${walletNames[from]} Wallet of ${m.code}")
        return data(mapOf("result_status" to 1, "msg" to "₹$amount transferred successfully", "error_message" to ""))
    }

    private fun statement(r: JsonObject): Any {
        val m = members[r.s("UserIds")] ?: return data(emptyList<Any>())
        val from = parseDate(r.s("FromDate")) ?: LocalDateTime.MIN
        val to = parseDate(r.s("ToDate"))?.let { if (it.toLocalTime() == java.time.LocalTime.MIDNIGHT) it.plusDays(1) else it } ?: LocalDateTime.MAX
        return data(m.txns.filter { it.wallet == r.s("WalletType") && !it.at.isBefore(from) && !it.at.isAfter(to) }.map {
            mapOf("UserIds" to m.code, "TransferId" to it.id, "TranNo" to it.id, "Credit" to it.credit, "Debit" to it.debit,
                "Narration" to it.narration, "Ondate" to it.at.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm", Locale.ENGLISH)))
        })
    }

    private fun parseDate(s: String): LocalDateTime? {
        val f = { p: String -> DateTimeFormatter.ofPattern(p, Locale.ENGLISH) }
        return runCatching { LocalDateTime.parse(s, f("dd-MMM-yyyy HH:mm:ss")) }.getOrNull()
            ?: runCatching { LocalDate.parse(s, f("dd-MMM-yyyy")).atStartOfDay() }.getOrNull()
    }

    private fun fundRequest(r: JsonObject): Any {
        val amount = r.s("Amount").toDoubleOrNull()
        if (members[r.s("UserIds")] == null || amount == null || amount <= 0)
            return mapOf("Status" to false, "Message" to "Invalid fund request", "Data" to null)
        val orderNo = "ORD" + nextId++
        orders[orderNo] = mapOf("UserIds" to r.s("UserIds"), "Amount" to amount, "ReqFor" to r.s("ReqFor"))
        return mapOf("Status" to true, "Message" to "Order created", "Data" to mapOf("OrderNo" to orderNo, "UserIds" to r.s("UserIds"),
            "Amount" to amount, "Mobile" to r.s("Mobile"), "ReqFor" to r.s("ReqFor"), "status" to true, "message" to "Order created",
            "result" to mapOf("method" to "upi", "orderId" to orderNo, "payment_url" to baseUrl + "pay/" + orderNo)))
    }

    private fun payPage(orderNo: String): String {
        val order = orders[orderNo] ?: return "<html><body>Unknown order</body></html>"
        return "<html><body><h3>Stand-in payment page</h3><p>Order $orderNo: ₹${order["Amount"]} for ${order["UserIds"]}</p></body></html>"
    }

    // ---- catalogue and cart ----
    private fun categories() = seed["categories"].asJsonArray.map { it.asJsonObject }
    private fun category(o: JsonObject, parent: Int) = mapOf("CategoryID" to o.i("id"), "CategoryType" to if (parent == 0) "C" else "S",
        "CatagoryName" to o.s("name"), "ShortName" to o.s("name"), "Status" to 1, "CatIdRef" to parent, "Category_img" to "cat${o.i("id")}.png")
    private fun catalogue() = seed["products"].asJsonArray.map { it.asJsonObject }
    private fun price(p: JsonObject) = round2(p.d("price") * (100 - p.d("discount")) / 100)

    private fun product(p: JsonObject) = mapOf("ProductID" to p.i("id"), "ProductCode" to p.s("code"), "ProductName" to p.s("name"),
        "Description" to "${p.s("name")} from the Galdedor catalogue", "ProductPrice" to p.d("price"), "ProductDiscount" to p.d("discount"),
        "DiscountedPrice" to price(p), "BusinessVolume" to p.d("bv"), "PointVolume" to p.d("bv") / 2, "StockQuantity" to p.i("stock"),
        "Rating" to p.d("rating"), "ReviewCount" to 0, "PrimeryImageURL" to "p${p.i("id")}.png", "SecondaryImageURL" to "p${p.i("id")}b.png", "BV_name" to "BV")

    private fun products(r: JsonObject): Any {
        val cat = r.s("CategoryID"); val sub = r.s("SubCategoryID")
        val page = maxOf(r.i("page"), 1); val size = r.i("pageSize").takeIf { it > 0 } ?: 20
        return data(catalogue().filter { (cat in listOf("", "0") || it.i("cat").toString() == cat) && (sub in listOf("", "0") || it.i("sub").toString() == sub) }
            .drop((page - 1) * size).take(size).map(::product))
    }

    private fun productDetail(r: JsonObject): Any {
        val p = catalogue().firstOrNull { it.i("id").toString() == r.s("ProductID") } ?: return data(null)
        return data(mapOf("productID" to p.i("id"), "productName" to p.s("name"), "description" to "${p.s("name")} from the Galdedor catalogue",
            "productPrice" to p.d("price"), "discountedPrice" to price(p), "businessVolume" to p.d("bv"), "bV_name" to "BV",
            "stockQuantity" to p.i("stock"), "color_vis_status" to if (p["colors"].asJsonArray.size() > 0) 1 else 0,
            "size_vis_status" to if (p["sizes"].asJsonArray.size() > 0) 1 else 0, "productSize" to p["sizes"], "productColor" to p["colors"],
            "productImages" to listOf("p${p.i("id")}.png", "p${p.i("id")}b.png").map { mapOf("imageURL" to it) },
            "relatedProducts" to catalogue().filter { it.i("cat") == p.i("cat") && it.i("id") != p.i("id") }.map(::product)))
    }

    private fun addCart(r: JsonObject): Any {
        val user = r.s("UserIDs")
        val p = catalogue().firstOrNull { it.i("id") == r.i("ProductID") }
        if (members[user] == null || p == null) return data(mapOf("result_status" to 0, "msg" to "Invalid cart request", "error_message" to "", "loginId" to user))
        val lines = carts.getOrPut(user) { mutableListOf() }
        val line = lines.firstOrNull { it.productId == p.i("id") }
        val (ok, msg) = when {
            r.i("Status") == -1 -> if (lines.remove(line)) true to "Item removed from cart" else false to "Item is not in the cart"
            r.i("Quantity") > p.i("stock") -> false to "Only ${p.i("stock")} in stock"
            line != null -> { line.quantity = r.i("Quantity"); true to "Cart updated" }
            else -> { lines += CartLine(p.i("id"), maxOf(r.i("Quantity"), 1), r.i("ColorId"), r.i("SizeId")); true to "Item added to cart" }
        }
        return data(mapOf("result_status" to if (ok) 1 else 0, "msg" to msg, "error_message" to "", "loginId" to user))
    }

    private fun cartLines(user: String) =
        carts[user].orEmpty().mapNotNull { line -> catalogue().firstOrNull { it.i("id") == line.productId }?.let { it to line.quantity } }

    private fun payable(lines: List<Pair<JsonObject, Int>>) = round2(lines.sumOf { (p, q) -> price(p) * q })

    /** The checkout page: the member's cart as the site would list it before payment. */
    private fun checkPage(user: String): String = synchronized(this) {
        if (members[user] == null) return "<html><body>Unknown member</body></html>"
        val lines = cartLines(user)
        val items = lines.joinToString("") { (p, q) -> "<li>${p.s("name")} × $q: ₹${round2(price(p) * q)}</li>" }
        "<html><body><h3>Stand-in checkout for $user</h3><ul>$items</ul>" +
            "<p>Amount payable: ₹${payable(lines)}</p></body></html>"
    }

    private fun cart(user: String): Any {
        val lines = cartLines(user)
        val total = round2(lines.sumOf { (p, q) -> p.d("price") * q })
        val amount = payable(lines)
        return data(mapOf("ItemCount" to lines.sumOf { it.second }, "TotalPrice" to total, "TotalAmount" to amount,
            "TotalDiscount" to round2(total - amount), "Items" to lines.map { (p, q) ->
                mapOf("CartItemID" to p.i("id"), "ProductID" to p.i("id"), "Quantity" to q, "StockQuantity" to p.i("stock"),
                    "ProductCode" to p.s("code"), "ProductName" to p.s("name"), "ProductPrice" to p.d("price"), "ProductDiscount" to p.d("discount"),
                    "DiscountedPrice" to price(p), "BusinessVolume" to p.d("bv"), "PointVolume" to p.d("bv") / 2, "PrimeryImageURL" to "p${p.i("id")}.png")
            }))
    }

    // ---- addresses ----
    private val addressKeys = listOf("full_name", "phone_number", "addressName", "address", "zip_code", "city", "state", "country")

    private fun address(a: Addr) = mapOf("addressID" to a.id, "fullName" to a.fields["full_name"], "phoneNumber" to a.fields["phone_number"],
        "address" to a.fields["address"], "city" to a.fields["city"], "state" to a.fields["state"], "zipCode" to a.fields["zip_code"],
        "country" to a.fields["country"])

    private fun addAddress(r: JsonObject): Any {
        val user = r.s("user_id")
        if (members[user] == null) return message(false, "", "No such member")
        val list = addresses.getOrPut(user) { mutableListOf() }
        val index = list.indexOfFirst { it.id == r.i("address_id") }
        val fields = addressKeys.associateWith { r.s(it) }
        return when {
            r.i("status") == 0 -> message(index >= 0 && list.removeAt(index) != null, "Address deleted", "No such address")
            r.i("address_id") != 0 -> message(index >= 0 && list.set(index, Addr(list[index].id, fields)) != null, "Address updated", "No such address")
            else -> { list += Addr(nextId++, fields); message(true, "Address saved", "") }
        }
    }

    // ---- recharge and bills ----
    private fun operators() = seed["operators"].asJsonArray.map { it.asJsonObject }
    private fun circles() = seed["circles"].asJsonArray.map { it.asJsonObject }

    private fun operatorFetch(r: JsonObject): Any {
        val number = r.s("Mobile")
        val op = operators().firstOrNull { o -> o.s("type") == "M" && o["prefixes"].asJsonArray.any { number.startsWith(it.asString) } }
        val circle = circles().firstOrNull { number.length == 10 && number[2].toString() == it.s("digit") } ?: circles().first()
        if (op == null || number.length != 10) return rec(mapOf("Status" to "FAILED", "Number" to number, "Message" to "Operator not found"))
        return rec(mapOf("Status" to "SUCCESS", "Number" to number, "Company" to op.s("operatorName"), "Circle" to circle.s("CircleName"),
            "opcode" to op.i("operatorId").toString(), "Skey" to op.s("Skey"), "Circle_Code" to circle.i("CircleId").toString(), "Message" to "ok"))
    }

    /** Each operator prices the seed plans its own way, and each circle a little differently. */
    private fun plans(r: JsonObject): Any {
        val op = operators().firstOrNull { it.i("operatorId").toString() == r.s("Opcode") || it.s("Skey") == r.s("Opcode") }
        val circle = circles().firstOrNull { it.i("CircleId").toString() == r.s("CircleId") || it.s("Circle_code") == r.s("CircleId") }
        if (op == null || circle == null) return rec(mapOf("status" to "FAILED", "message" to "No plans for this operator and circle", "data" to emptyMap<String, Any>()))
        val grouped = seed["plans"].asJsonArray.map { it.asJsonObject }.map { p ->
            mapOf("Type" to p.s("Type"), "rs" to p.i("rs") + (op.i("operatorId") - 1) * 10 + (circle.i("CircleId") - 1) * 5,
                "validity" to p.s("validity"), "desc" to p.s("desc"))
        }.groupBy { it["Type"] as String }
        return rec(mapOf("status" to "SUCCESS", "Operator" to op.s("operatorName"), "message" to "ok", "data" to grouped))
    }

    private fun recharge(r: JsonObject): Any {
        val m = members[r.s("UserIds")]
        val amount = r.s("Amount").toDoubleOrNull() ?: 0.0
        val op = operators().firstOrNull { it.s("Skey") == r.s("Skey") }
        val error = when {
            m == null -> "No such member"
            op == null -> "Unknown operator"
            amount <= 0 -> "Enter a valid amount"
            m.wallets.getValue("sw") < amount -> "Insufficient balance in Service Wallet"
            else -> null
        }
        val orderId = (nextId++).toString()
        val detail = mutableMapOf<String, Any?>("RequestID" to "REQ$orderId", "Orderid" to orderId, "Amount" to r.s("Amount"),
            "Account" to r.s("Mobile"), "Status" to if (error == null) "SUCCESS" else "FAILED", "Msg" to (error ?: "Recharge successful"))
        if (error != null) return mapOf("Success" to false, "Message" to error, "StatusInt" to 0, "RecResponse" to detail)
        post(m!!, "sw", -amount, "${op!!.s("operatorName")} recharge of ${r.s("Mobile")}")
        detail["OprID"] = "OP$orderId"
        return mapOf("Success" to true, "Message" to "Recharge successful", "StatusInt" to 1, "RecResponse" to detail)
    }

    private fun fetchBill(r: JsonObject): Any {
        val bill = seed["bills"].asJsonArray.map { it.asJsonObject }.firstOrNull { it.s("Spkey") == r.s("Spkey") && it.s("Account") == r.s("Account") }
            ?: return rec(mapOf("Status" to "FAILED", "Msg" to "No bill found for account ${r.s("Account")}", "Orderid" to 0), "Bill not found")
        val amount = round2(bill.d("units") * bill.d("rate")).toString()
        return rec(mapOf("Status" to "SUCCESS", "BillFetchId" to "BF" + nextId++, "BilledAmount" to amount, "PayAmount" to amount,
            "DueDate" to bill.s("dueDate"), "BillDate" to bill.s("billDate"), "CustomerName" to bill.s("CustomerName"), "Msg" to "Bill fetched",
            "PartPayment" to "N", "AcceptPayment" to "Y", "Orderid" to 0))
    }

    // ---- JSON helpers ----
    private fun data(value: Any?) = mapOf("data" to value)
    private fun rec(value: Any?, message: String = "ok") = mapOf("Success" to true, "Message" to message, "RecResponse" to value)
    private fun message(ok: Boolean, okMsg: String, failMsg: String) =
        data(mapOf("result_status" to if (ok) 1 else 0, "msg" to if (ok) okMsg else failMsg, "error_message" to if (ok) "" else failMsg, "loginId" to ""))
    private fun JsonObject.s(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""
    private fun JsonObject.i(key: String): Int = s(key).toDoubleOrNull()?.toInt() ?: 0
    private fun JsonObject.d(key: String): Double = s(key).toDoubleOrNull() ?: 0.0
    private fun round2(v: Double) = (v * 100).roundToLong() / 100.0

    companion object {
        /** A 1×1 grey PNG, answered for every image path. */
        private val PLACEHOLDER_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mM4ceIEAAS0Alko01LsAAAAAElFTkSuQmCC")

        @JvmStatic
        fun main(args: Array<String>) {
            val stub = StubServer(port = args.firstOrNull()?.toInt() ?: 8080).start()
            println("Stand-in server on ${stub.baseUrl} (set -Dgaldedor.api.url=${stub.baseUrl} -Dgaldedor.web.url=${stub.baseUrl})")
        }
    }
}
