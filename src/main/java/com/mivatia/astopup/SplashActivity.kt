/*
 * Shows an animated splash screen, then opens MainActivity after a fixed delay. If the
 * connectivity check fails, it closes the app instead. The activity sets up an edge-to-edge window
 * and installs a custom view that draws everything on a Canvas. It also schedules the hand-off to
 * MainActivity on a main-thread Handler. Inside the view, a one-shot reveal animation fades and
 * scales content in, then starts two looping animators. Those animators write shared progress
 * fields (time, shimmerPosition, revealProgress) that onDraw and its helpers read on each frame.
 */
package com.mivatia.astopup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.withClip
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * Launch screen whose only outputs are the drawn view and a single timed navigation; it keeps no
 * state beyond the Handler.
 */
class SplashActivity : AppCompatActivity() {

    /**
     * Bound to the main looper so the delayed navigation runs on the UI thread, and onDestroy can
     * cancel it through the same instance.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ১. ইন্টারনেট চেক
        if (!hasInternetConnection(this)) {
            Toast.makeText(this, "No Internet Connection !!", Toast.LENGTH_SHORT).show()
            // Closes this activity together with the activities below it in the task that share
            // its affinity, then returns early so no view or navigation timer is ever set up.
            finishAffinity()
            return
        }

        // ২. লুক ঠিক রাখার জন্য General WindowInsets ব্যবহার (AndroidX)
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false)
        // With the decor no longer fitting system windows, transparent bars let the drawn
        // background run underneath the status and navigation bars.
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        window.navigationBarColor = android.graphics.Color.TRANSPARENT

        val insetsController = androidx.core.view.WindowCompat.getInsetsController(window, window.decorView)
        // Light-appearance bars use dark icons, which stay readable over the pale background that
        // the view paints.
        insetsController.isAppearanceLightStatusBars = true
        insetsController.isAppearanceLightNavigationBars = true

        setContentView(ProfessionalSplashView())

        // Fires once after 3200 ms, long enough for the 900 ms reveal to finish and the loops to
        // run for a while; onDestroy removes it if the activity goes away first.
        handler.postDelayed({
            startActivity(Intent(this, MainActivity::class.java))
            // Android 14 and newer use overrideActivityTransition, while older releases fall back
            // to overridePendingTransition; both apply the same platform fade-in and fade-out
            // pair.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, android.R.anim.fade_in, android.R.anim.fade_out)
            } else {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            // Finishing the splash removes it from the back stack, so pressing Back in
            // MainActivity does not come back here.
            finish()
        }, 3200L)
    }

    override fun onDestroy() {
        // Drops the pending navigation runnable, so a splash destroyed before 3200 ms never starts
        // MainActivity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Holds one background dot: x and y are fractions of the view size, radius is in logical units
     * multiplied by scale, and angle is a phase offset that drawParticles adds inside sin and cos.
     */
    private data class Particle(var x: Float, var y: Float, var radius: Float, var speed: Float, var angle: Float, var alpha: Float, var color: Int)

    /**
     * Inner class so that it can use the activity as its Context and for resource lookup; all
     * sizes are derived from the view width in onSizeChanged.
     */
    inner class ProfessionalSplashView : View(this@SplashActivity) {

        /**
         * Built once during construction; it is null when the launcher drawable cannot be loaded,
         * and drawPremiumLogo then skips the image but still draws the frame and glows.
         */
        private val logoBitmap = createLogoBitmap()

        /**
         * These shaders depend on the view size, so they stay null until the first onSizeChanged
         * call builds them.
         */
        private var baseGradient: LinearGradient? = null
        private var shimmerGradient: LinearGradient? = null
        private var glowShader: RadialGradient? = null
        private var titleComposeShader: android.graphics.ComposeShader? = null
        private var dotShader: LinearGradient? = null
        private var dotBlurMaskFilter: BlurMaskFilter? = null

        private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            isDither = true
            color = android.graphics.Color.parseColor("#F8F0FF")
        }

        private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { isAntiAlias = true }
        private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { isAntiAlias = true }

        private val logoGlowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            color = android.graphics.Color.argb(60, 167, 139, 250)
            maskFilter = BlurMaskFilter(50f, BlurMaskFilter.Blur.NORMAL)
        }

        private val logoInnerGlowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            color = android.graphics.Color.argb(30, 167, 139, 250)
            maskFilter = BlurMaskFilter(25f, BlurMaskFilter.Blur.NORMAL)
        }

        private val logoShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            color = android.graphics.Color.argb(80, 100, 70, 150)
            maskFilter = BlurMaskFilter(20f, BlurMaskFilter.Blur.NORMAL)
        }

        private val logoBitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG).apply { isAntiAlias = true; isFilterBitmap = true; isDither = true }
        private val logoBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { isAntiAlias = true; style = Paint.Style.STROKE; strokeWidth = 2.5f; color = android.graphics.Color.parseColor("#C4B5FD") }
        private val logoRingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { isAntiAlias = true; style = Paint.Style.STROKE; strokeWidth = 1.5f; color = android.graphics.Color.parseColor("#8B5CF6") }

        private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { isAntiAlias = true; textAlign = Paint.Align.CENTER; typeface = android.graphics.Typeface.create("sans-serif", android.graphics.Typeface.BOLD) }
        private val subtitlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { isAntiAlias = true; textAlign = Paint.Align.CENTER; typeface = android.graphics.Typeface.create("sans-serif-light", android.graphics.Typeface.NORMAL); letterSpacing = 0.25f; color = android.graphics.Color.parseColor("#6D28D9") }
        private val bottomTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { isAntiAlias = true; textAlign = Paint.Align.CENTER; typeface = android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL); letterSpacing = 0.06f; color = android.graphics.Color.parseColor("#000000") }
        private val bottomSubtextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { isAntiAlias = true; textAlign = Paint.Align.CENTER; typeface = android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL); letterSpacing = 0.04f; color = android.graphics.Color.parseColor("#000000") }

        private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { isAntiAlias = true }
        private val particlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { isAntiAlias = true }
        private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { isAntiAlias = true; style = Paint.Style.STROKE; color = android.graphics.Color.parseColor("#D8CCF0") }
        private val diamondPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { isAntiAlias = true; color = android.graphics.Color.parseColor("#8B5CF6") }

        /**
         * Loop phase in the range 0 to 1 from floatAnimation; logo bobbing, ring spin, border
         * pulse and dot pulse are all derived from it.
         */
        private var time = 0f
        private var rotationAngle = 0f
        private var logoFloat = 0f
        private var particleTime = 0f
        /**
         * Runs from -1 to 1 with shimmerAnimation; drawTitle maps it to a horizontal shimmer
         * offset.
         */
        private var shimmerPosition = -1f
        /**
         * Reveal progress from 0 to 1; the overshoot interpolator can push it slightly above 1 for
         * a moment, which is why several alpha values are clamped.
         */
        private var revealProgress = 0f
        /**
         * Ratio of the view width to a logical width of 832, so 832 px gives 1.0 and 1080 px gives
         * about 1.298; most sizes multiply by it.
         */
        private var scale = 1f

        private var logoBaseY = 0f
        private var logoRadius = 0f
        private var floatingDistance = 0f

        private val logoRect = RectF()
        private val logoPath = Path()
        private val shimmerMatrix = Matrix()

        private val bgColors = intArrayOf(android.graphics.Color.parseColor("#F3E8FF"), android.graphics.Color.parseColor("#FAF5FF"), android.graphics.Color.parseColor("#FFFFFF"))
        private val bgPositions = floatArrayOf(0f, 0.5f, 1f)
        private val diamondPathLeft = Path()
        private val diamondPathRight = Path()
        private val dotGlowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val bgShaderMatrix = Matrix()
        private val dotMatrix = Matrix()
        /**
         * Centre x of each of the three loading dots, filled in onSizeChanged and read in
         * drawLoadingDots.
         */
        private val dotPositions = FloatArray(3)

        private var particleList = mutableListOf<Particle>()

        private fun createParticles() {
            val colors = intArrayOf(
                android.graphics.Color.parseColor("#C4B5FD"), android.graphics.Color.parseColor("#A78BFA"),
                android.graphics.Color.parseColor("#8B5CF6"), android.graphics.Color.parseColor("#7C3AED"),
                android.graphics.Color.parseColor("#DDD6FE")
            )
            // Creates 36 particles: x and y from 0.000 to 1.000, radius 3.0 to 8.0, speed 0.3 to
            // 0.8, angle 0.0 to 360.0 and alpha 0.10 to 0.40, each with a color picked at random
            // from the five entries.
            repeat(36) {
                particleList.add(Particle(
                    x = Random.nextInt(0, 1001) / 1000f, y = Random.nextInt(0, 1001) / 1000f,
                    radius = Random.nextInt(30, 81) / 10f, speed = Random.nextInt(3, 9) / 10f,
                    angle = Random.nextInt(0, 3601) / 10f, alpha = Random.nextInt(10, 41) / 100f,
                    color = colors[Random.nextInt(0, colors.size)]
                ))
            }
        }

        /**
         * Rasterises the launcher icon into a 256 by 256 ARGB bitmap, so each frame can draw it
         * scaled into logoRect without rendering the drawable again.
         */
        private fun createLogoBitmap(): Bitmap? {
            val drawable = androidx.core.content.ContextCompat.getDrawable(this@SplashActivity, R.mipmap.ic_launcher) ?: return null
            val size = 256
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // A drawable with no intrinsic size reports -1; clamping that to 1 keeps the factor
            // finite, and the bounds still come out at 256. For a 192 px icon, factor = 256/192 ≈
            // 1.333, giving bounds of 256 by 256; the height is taken from the width too.
            val sourceSize = drawable.intrinsicWidth.coerceAtLeast(1)
            val factor = size.toFloat() / sourceSize
            drawable.setBounds(0, 0, (sourceSize * factor).toInt(), (sourceSize * factor).toInt())
            drawable.draw(canvas)
            return bitmap
        }

        /**
         * Rebuilds every geometry value and shader that depends on the size; a zero width or
         * height returns early and keeps the previous values.
         */
        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            if (w == 0 || h == 0) return

            val logicalWidth = 832f
            val fW = w.toFloat()
            val fH = h.toFloat()
            scale = fW / logicalWidth

            val density = resources.displayMetrics.density
            // The corner radius is based on screen density, not on scale, so it stays at 36 dp
            // whatever the view width.
            logoRadius = 36f * density
            logoBaseY = fH * 0.370f
            // logoFloat swings between -1.2 and 1.2, so the logo moves up to ±14.4 × scale px
            // around logoBaseY.
            floatingDistance = 12f * scale

            // Shaders are rebuilt on each size change
            val glowColors = intArrayOf(
                android.graphics.Color.argb(40, 167, 139, 250), android.graphics.Color.argb(20, 167, 139, 250),
                android.graphics.Color.argb(10, 167, 139, 250), android.graphics.Color.TRANSPARENT
            )
            // Radial glow centred at 50% of the width and 42% of the height, with a radius of 70%
            // of the width; its alpha fades from 40 to transparent.
            glowShader = RadialGradient(fW * 0.5f, fH * 0.42f, fW * 0.7f, glowColors, floatArrayOf(0f, 0.3f, 0.6f, 1f), Shader.TileMode.CLAMP)

            val titleY = fH * 0.535f
            baseGradient = LinearGradient(fW * 0.1f, titleY, fW * 0.9f, titleY, intArrayOf(
                android.graphics.Color.parseColor("#6D28D9"), android.graphics.Color.parseColor("#5B21B6"), android.graphics.Color.parseColor("#4C1D95")
            ), floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP)

            // The highlight band is 0.5 × width wide and centred on x = 0; drawTitle shifts it
            // with a local-matrix translation.
            shimmerGradient = LinearGradient(-fW * 0.25f, titleY, fW * 0.25f, titleY, intArrayOf(android.graphics.Color.TRANSPARENT, android.graphics.Color.argb(180, 255, 255, 255), android.graphics.Color.TRANSPARENT), floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP)
            // Layers the shimmer band over the base title gradient with SRC_OVER, and titlePaint
            // uses the combined shader in drawTitle.
            titleComposeShader = android.graphics.ComposeShader(baseGradient!!, shimmerGradient!!, PorterDuff.Mode.SRC_OVER)

            val dotRadius = 14f * scale
            // Built around the origin (±dotRadius) so that drawLoadingDots can translate one
            // shader to each dot centre instead of creating three.
            dotShader = LinearGradient(-dotRadius, -dotRadius, dotRadius, dotRadius, intArrayOf(
                android.graphics.Color.parseColor("#C4B5FD"), android.graphics.Color.parseColor("#8B5CF6"), android.graphics.Color.parseColor("#6D28D9")
            ), null, Shader.TileMode.CLAMP)

            val dotSpacing = 50f * scale
            val centerX = fW / 2f
            dotPositions[0] = centerX - dotSpacing
            dotPositions[1] = centerX
            dotPositions[2] = centerX + dotSpacing

            val diamondSize = 6f * scale
            val diamondY = fH * 0.598f
            // Left diamond: its right tip sits at 26% of the width and it reaches 2 × diamondSize
            // further left, so it sits just beyond the divider line, which starts at 28%.
            diamondPathLeft.reset(); diamondPathLeft.moveTo(fW * 0.26f, diamondY); diamondPathLeft.lineTo(fW * 0.26f - diamondSize, diamondY - diamondSize); diamondPathLeft.lineTo(fW * 0.26f - diamondSize * 2, diamondY); diamondPathLeft.lineTo(fW * 0.26f - diamondSize, diamondY + diamondSize); diamondPathLeft.close()
            // Mirror image of the left diamond; its left tip is at 74% of the width, just past the
            // line end at 72%, on the same y as the line.
            diamondPathRight.reset(); diamondPathRight.moveTo(fW * 0.74f, diamondY); diamondPathRight.lineTo(fW * 0.74f + diamondSize, diamondY - diamondSize); diamondPathRight.lineTo(fW * 0.74f + diamondSize * 2, diamondY); diamondPathRight.lineTo(fW * 0.74f + diamondSize, diamondY + diamondSize); diamondPathRight.close()

            // A unit-square gradient; onDraw scales it to the view each frame through
            // bgShaderMatrix instead of building a new shader.
            baseBgGradient = LinearGradient(0f, 0f, 1f, 1f, bgColors, bgPositions, Shader.TileMode.CLAMP)
            // The blur radius follows scale, so the glow under each dot keeps the same proportion
            // on every width.
            dotBlurMaskFilter = BlurMaskFilter(20f * scale, BlurMaskFilter.Blur.NORMAL)
        }

        /**
         * One 2800 ms linear pass from 0 to 1 that repeats without end; it only starts once the
         * reveal has ended, and each update redraws the view.
         */
        val floatAnimation = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2800L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                time = it.animatedValue as Float
                // One full sine period per loop, so the bob returns to 0 exactly at each restart;
                // at time 0.25 the value peaks at 1.2.
                logoFloat = sin(time * 2f * PI).toFloat() * 1.2f
                rotationAngle = 0f // rotation is not used
                particleTime = time
                invalidate()
            }
        }

        private var baseBgGradient: LinearGradient? = null

        val shimmerAnimation = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 3000L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            // Maps 0..1 to -1..1 over 3000 ms; for example an animated value of 0.75 gives 0.5.
            addUpdateListener { shimmerPosition = (it.animatedValue as Float) * 2f - 1f; invalidate() }
        }

        /**
         * Plays once when the view is created; the overshoot briefly carries the logo scale and
         * text offsets past their final values.
         */
        private val revealAnimation = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 900L
            interpolator = OvershootInterpolator(1.2f)
            addUpdateListener { revealProgress = it.animatedValue as Float; invalidate() }
            addListener(object : AnimatorListenerAdapter() {
                // cancel() also ends the animation; a cancelled reveal restarts no loops.
                private var cancelled = false
                // Resets the flag so that a reveal started again after a cancel can still start
                // the loops when it ends.
                override fun onAnimationStart(animation: Animator) { cancelled = false }
                override fun onAnimationCancel(animation: Animator) { cancelled = true }
                override fun onAnimationEnd(animation: Animator) {
                    if (cancelled) return
                    floatAnimation.start()
                    shimmerAnimation.start()
                }
            })
        }

        init {
            createParticles()
            // Starts at construction, before attachment, so the reveal is already running when the
            // view is first laid out.
            revealAnimation.start()
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // Cancelling in onDetachedFromWindow leaves the reveal not started, so a view attached
            // again plays the reveal again.
            if (!revealAnimation.isStarted) revealAnimation.start()
        }

        override fun onDetachedFromWindow() {
            // All three animators are stopped so that update listeners no longer invalidate a
            // detached view; cancelling the reveal also sets its cancelled flag, so its end
            // callback does not restart the loops.
            floatAnimation.cancel()
            shimmerAnimation.cancel()
            revealAnimation.cancel()
            super.onDetachedFromWindow()
        }

        /**
         * Paints in back-to-front order: solid fill, scaled gradient, particles, radial glow,
         * logo, title, subtitle with divider, dots and bottom text. Each later layer covers the
         * earlier ones.
         */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val fW = width.toFloat()
            val fH = height.toFloat()

            // Base background fill
            canvas.drawRect(0f, 0f, fW, fH, backgroundPaint)

            // Background gradient shader matrix update
            val shaderScale = 0.5f + sin(time * 0.3f) * 0.3f
            // time stays within 0..1, so sin(time × 0.3) stays within 0..≈0.296, and the
            // gradient's x stretch varies between 0.5 and about 0.589 of the width.
            bgShaderMatrix.setScale(shaderScale * fW, fH)
            baseBgGradient?.setLocalMatrix(bgShaderMatrix)
            gradientPaint.shader = baseBgGradient
            canvas.drawRect(0f, 0f, fW, fH, gradientPaint)

            drawParticles(canvas, fW, fH)

            // Glow overlay
            glowPaint.shader = glowShader
            canvas.drawRect(0f, 0f, fW, fH, glowPaint)
            glowPaint.shader = null

            drawPremiumLogo(canvas, fW)
            drawTitle(canvas, fW, fH)
            drawSubtitle(canvas, fW, fH)

            // Loading dots
            drawLoadingDots(canvas, fH * 0.640f, scale)

            drawBottomContent(canvas, fW, fH)
        }

        private fun drawParticles(canvas: Canvas, fW: Float, fH: Float) {
            particleList.forEach {
                // Each particle drifts up to ±20 × scale px across and ±15 × scale px down and up;
                // the vertical term runs at 0.7 of the speed, so the path is not a plain line.
                val drift = sin(particleTime * it.speed + it.angle) * 20f * scale
                val driftY = cos(particleTime * it.speed * 0.7f + it.angle) * 15f * scale
                particlePaint.color = it.color
                // The alpha pulses between 0 and the particle's own alpha. For example, alpha 0.4
                // at the sine peak gives 0.4 × 255 × 1 = 102.
                particlePaint.alpha = (it.alpha * 255f * (0.5f + sin(particleTime * it.speed + it.angle) * 0.5f)).toInt().coerceIn(0, 255)

                val breathe = 0.8f + sin(particleTime * it.speed + it.angle) * 0.2f
                canvas.drawCircle((it.x * fW) + drift, (it.y * fH) + driftY, it.radius * scale * breathe, particlePaint)
            }
        }

        private fun drawPremiumLogo(canvas: Canvas, fW: Float) {
            // The logo box is 260 logical units wide; curveScale grows it from 85% to 100% of that
            // as the reveal finishes.
            val boxSize = 260f * scale
            val cx = fW / 2f
            val floatVal = logoFloat * floatingDistance
            val cy = logoBaseY + floatVal
            val curveScale = 0.85f + (revealProgress * 0.15f)
            val finalSize = boxSize * curveScale

            val left = cx - finalSize / 2f
            val top = cy - finalSize / 2f
            val right = cx + finalSize / 2f
            val bottom = cy + finalSize / 2f
            logoRect.set(left, top, right, bottom)

            // The outer glow breathes between 0.8 and 1.0 of finalSize, and is drawn at 60% of
            // that as a blurred circle.
            val targetGlowRadius = finalSize * (0.9f + sin(time * 2f * PI).toFloat() * 0.1f)
            canvas.drawCircle(cx, cy, targetGlowRadius * 0.6f, logoGlowPaint)

            // Rotating ring segments
            logoRingPaint.strokeWidth = 2.5f * scale
            val ringRadius = finalSize * 0.68f
            val sweepAngle = 80f
            val spinSpeed = 0.5f
            // time × 0.5 only reaches 0.5, so the modulo never wraps and the rings turn from 0 to
            // 180 degrees in each loop; at time 0.5 the start angle is 90 degrees.
            val startAngleMain = (time * spinSpeed % 1f) * 360f

            for (i in 0..2) {
                val offset = i * 120f
                // With sin in -1..1 this yields 40..200, so each arc fades in and out with its own
                // phase; the argb color call that follows also sets the paint alpha from this
                // value.
                val alphaVal = (120f + 80f * sin(time * 2f + i * 2f)).toInt()
                logoRingPaint.alpha = alphaVal.coerceIn(0, 255)
                logoRingPaint.color = android.graphics.Color.argb(
                    alphaVal,
                    (167 - i * 20).coerceIn(0, 255),
                    (139 - i * 20).coerceIn(0, 255),
                    (250 - i * 30).coerceIn(0, 255)
                )
                val startA = startAngleMain + offset
                // Draws three 60 degree arcs (80 × 0.75), 120 degrees apart, on a circle of radius
                // 0.68 × finalSize.
                canvas.drawArc(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius, startA, sweepAngle * 0.75f, false, logoRingPaint)
            }
            // Puts back the base color and alpha so the per-arc values from the loop do not carry
            // into the next frame.
            logoRingPaint.alpha = 255
            logoRingPaint.color = android.graphics.Color.parseColor("#8B5CF6")

            // Inner glow
            canvas.drawCircle(cx, cy, finalSize * 0.5f, logoInnerGlowPaint)

            // A soft, flattened oval centred on the box's bottom edge, 0.76 × finalSize wide and
            // 20 × scale tall, that acts as a drop shadow.
            canvas.drawOval(cx - finalSize * 0.38f, bottom - 10f * scale, cx + finalSize * 0.38f, bottom + 10f * scale, logoShadowPaint)

            logoPath.reset()
            // The path is rebuilt each frame with the same rounded rect as the border, so the
            // bitmap clip matches the frame at the current size.
            logoPath.addRoundRect(logoRect, logoRadius * curveScale, logoRadius * curveScale, Path.Direction.CW)

            val borderPulse = 0.8f + sin(time * 2f * PI).toFloat() * 0.2f
            logoBorderPaint.strokeWidth = 2.5f * scale * borderPulse
            canvas.drawRoundRect(logoRect, logoRadius * curveScale, logoRadius * curveScale, logoBorderPaint)

            logoBitmap?.let {
                canvas.withClip(logoPath) {
                    // The image fades in with the reveal, clamped because the overshoot can exceed
                    // 1; the alpha is reset afterwards because the paint is shared between frames.
                    logoBitmapPaint.alpha = (revealProgress * 255f).toInt().coerceIn(0, 255)
                    drawBitmap(it, null, logoRect, logoBitmapPaint)
                    logoBitmapPaint.alpha = 255
                }
            }
        }

        private fun drawTitle(canvas: Canvas, fW: Float, fH: Float) {
            val titleY = fH * 0.535f
            titlePaint.textSize = 70f * scale
            val alphaValue = (255f * revealProgress).toInt().coerceIn(0, 255)
            // The title starts 30 × scale px below its resting y and rises into place; during the
            // overshoot this value goes briefly negative.
            val floatY = (1f - revealProgress) * 30f * scale

            // shimmerPosition from -1 to 1 moves the band centre from -0.35 to 1.35 of the width.
            // On a 1000 px view that is -350 to 1350, so the band starts and ends off the text.
            val shimmerX = fW / 2f + shimmerPosition * fW * 0.85f
            shimmerMatrix.setTranslate(shimmerX, 0f)
            shimmerGradient?.setLocalMatrix(shimmerMatrix)

            titlePaint.shader = titleComposeShader
            titlePaint.alpha = alphaValue

            canvas.drawText("AS TOPUP", fW / 2f, titleY + floatY, titlePaint)

            // Clears the shader and restores alpha, so a later use of this paint starts from a
            // plain state.
            titlePaint.shader = null
            titlePaint.alpha = 255
        }

        private fun drawSubtitle(canvas: Canvas, fW: Float, fH: Float) {
            val subtitleY = fH * 0.578f
            subtitlePaint.textSize = 28f * scale
            // Subtitle, bottom line and diamonds top out at lower alphas (200, 150, 200) than the
            // title, so they read as secondary text.
            val alphaValue = (200f * revealProgress).toInt()
            val floatY = (1f - revealProgress) * 20f * scale
            subtitlePaint.alpha = alphaValue
            canvas.drawText("G A M E   S H O P", fW / 2f, subtitleY + floatY, subtitlePaint)
            subtitlePaint.alpha = 255

            linePaint.strokeWidth = 1.5f * scale
            linePaint.alpha = (150f * revealProgress).toInt()
            // Drawn at 59.8% of the height, the same y used for the diamond paths built in
            // onSizeChanged.
            canvas.drawLine(fW * 0.28f, fH * 0.598f, fW * 0.72f, fH * 0.598f, linePaint)

            diamondPaint.alpha = (200f * revealProgress).toInt()
            canvas.drawPath(diamondPathLeft, diamondPaint)
            canvas.drawPath(diamondPathRight, diamondPaint)
        }

        private fun drawLoadingDots(canvas: Canvas, y: Float, scale: Float) {
            val radius = 15f * scale

            for (i in dotPositions.indices) {
                val dotDelay = i * 1.35f
                // Each dot lags the one before it by 1.35 radians, which creates a travelling
                // wave; pulse runs from 0 to 1.
                val pulse = (sin(time * 2f * PI - dotDelay).toFloat() + 1f) / 2f
                val dotScale = 0.7f + pulse * 0.3f
                // Maps the pulse to alpha 80..255; for example, at time 0 the first dot has pulse
                // 0.5, giving alpha 167 and dot scale 0.85.
                val alpha = (80 + pulse * 175).toInt().coerceIn(80, 255)

                dotPaint.alpha = alpha

                // Move the dot shader to this dot's position
                dotMatrix.setTranslate(dotPositions[i], y)
                // Translates the shared, origin-centred gradient to this dot's centre, so its
                // colors line up with the circle that is drawn there.
                dotShader?.setLocalMatrix(dotMatrix)
                dotPaint.shader = dotShader

                dotGlowPaint.color = android.graphics.Color.parseColor("#C4B5FD")
                // The blurred halo uses 30% of the dot's alpha and 1.8 times its radius, and is
                // drawn before the dot so the solid circle sits on top.
                dotGlowPaint.alpha = (alpha * 0.3f).toInt()
                dotGlowPaint.maskFilter = dotBlurMaskFilter

                canvas.drawCircle(dotPositions[i], y, radius * dotScale * 1.8f, dotGlowPaint)
                canvas.drawCircle(dotPositions[i], y, radius * dotScale, dotPaint)
            }
            // Clears the shader and restores alpha after the loop, so the last dot's state is not
            // kept on the shared paint.
            dotPaint.shader = null
            dotPaint.alpha = 255
        }

        private fun drawBottomContent(canvas: Canvas, fW: Float, fH: Float) {
            // The trust line and the payment line fade in with the reveal at alphas up to 200 and
            // 150, and sit at 87% and 89.8% of the height.
            val alphaValue = (200f * revealProgress).toInt()
            bottomTextPaint.textSize = 28f * scale
            bottomTextPaint.alpha = alphaValue
            canvas.drawText("Secure • Instant • Trusted", fW / 2f, fH * 0.870f, bottomTextPaint)

            bottomSubtextPaint.textSize = 23f * scale
            bottomSubtextPaint.alpha = (150f * revealProgress).toInt()
            canvas.drawText("Free Fire Diamonds • bKash & Nagad", fW / 2f, fH * 0.898f, bottomSubtextPaint)

            // Reset alpha
            bottomTextPaint.alpha = 255
            bottomSubtextPaint.alpha = 255
        }
    }
}
