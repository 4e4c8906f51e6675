package fit;

import java.util.Arrays;

import spectrum.function.ComponentDatabase;
import spectrum.function.Parameter;

import util.ErrorDialog;

/** 
 *  This class implements 
 *  the Levenberg-Marquardt non-linear least-squares method.
 *  <p>
 *  The algorithm is used to modify the parameter values
 *  of a set of functions until we minimize the value of chi^2
 *  between the selected functions and a given set of data.
 *  <p>
 *  The user must call the startRunning() method to begin the iterations,
 *  which run in a separate thread. The iterations may be stopped at any
 *  time by calling stopRunning().
 *  <p>
 *  Derivatives of functions with respect to its parameters
 *  are approximated by numerical derivation; only non-fixed
 *  parameters vary during the iteration.
 *  <p>
 *  High-level user operations:
 *  <ul>
 *  <li> Call <b>startRunning</b> to begin the iterations.
 *  <li> Call <b>stopRunning</b> to stop the iterations at any time.
 *  <li> Call <b>singleStep</b> to perform a single iteration.
 *  <li> A variety of <b>setXXX</b> methods define the fitting process.
 *  </ul>
 *
 */
public class LevenbergMarquardt extends MinimizationAlgorithm 
{
	/**
	 * Damping factor. iterate starts it at 0.001. It is divided by 10 after an accepted step and
	 * multiplied by 10 after a rejected one. The final pass sets it to 0 to get the covariance.
	 */
	public double lambda;
	ComponentDatabase l_cdb;
	Parameter[] par;
	double[] parval;
	private double chisq;

	private double rtol;
	private double[][] covar;
	private double[][] alpha;
	private double[] beta;
	private double[] atry;
	private double[] da;
	private double ochisq;
	private double rms;

	/** Constructor. Only sets the name. */
	public LevenbergMarquardt()
	{
		super();
		name = new String("Levenberg-Marquardt ");
	}

	/**
	*	Gauss-Jordan elimination.
	*/
	private void GaussJordan(double[][] a, double[] b) throws Exception 
	{
		int icol = 0;
		int irow = 0;

		String message= new String("Singular matrix.");
		double big,dum,pivinv;
		int col,row,i,j;

		report_widget.setText("Solving linear system...");
		// These are sized npar, but only the first nvp entries are used, with nvp <= npar.
		int[] indxc = new int[npar];
		int[] indxr = new int[npar];
		int[] ipiv  = new int[npar];

		Arrays.fill(ipiv,0);

		for (i=0; i<nvp; i++) 
		{
			big=0.0;
			for (j=0;j<nvp;j++)
			{
				// ipiv counts how often each column has been used as a pivot. A count above one
				// means the matrix is singular.
				if (ipiv[j] != 1)
				{
					for (col=0;col<nvp;col++)
					{
						if (ipiv[col] == 0)
						{
							if (Math.abs(a[j][col] ) >= big)
							{
								big=Math.abs(a[j][col]);
								irow=j;
								icol=col;
							}
						} 
						else if (ipiv[col] > 1)
							throw new Exception(message);
					}
				}
			}
			++(ipiv[icol]);
			//We now have the pivot element, so we interchange rows, if needed, to put 
			//the pivot element on the diagonal. The columns are not physically interchanged, 
			//only relabeled: indxc[i], the column of the ith pivot element, is the ith column that
			//was reduced, while indxr[i] is the row in which that pivot element was originally located.
			//If indxr[i] != indxc[i] there is an implied column interchange.
			
			if (irow != icol)
			{
				for (col=0;col<nvp;col++)
				{
					dum=a[irow][col];
					a[irow][col]=a[icol][col];
					a[icol][col]=dum;
				}
				dum=b[irow];
				b[irow]=b[icol];
				b[icol]=dum;
			}
			
			indxr[i]=irow;
			indxc[i]=icol;
			if (a[icol][icol] == 0.0)
				throw new Exception(message);
			//We are now ready to divide the pivot row by the pivot 
			//element located at irow,icol.
			pivinv= 1.0/a[icol][icol] ;
			// The pivot is set to 1 before the row is scaled, so that after the loop a holds the
			// inverse of the input matrix and b holds the solution.
			a[icol][icol]=1.0;
			for (col=0;col<nvp;col++)
				a[icol][col] *= pivinv;

			b[icol] *= pivinv;
			//Next, we reduce the rows, except for the pivot one.
			for (row=0;row<nvp;row++)
			{
				if (row != icol)
				{
					dum=a[row][icol];
					// The pivot column is zeroed first so that it accumulates the inverse's
					// column.
					a[row][icol]=0.0;
					for (col=0;col<nvp;col++) 
						a[row][col] -= a[icol][col]*dum;

					b[row] -= b[icol]*dum;
					
				}
			}
		}

		//This is the end of the main loop over columns of the reduction. It only 
		//remains to unscramble the solution in view of the column interchanges.
		//We do this by interchanging pairs of columns in the reverse order that the permutation was built up.
		for (col=nvp-1;col>=0;col--) 
		{
			if (indxr[col] != indxc[col])
			{
				for (row=0;row<nvp;row++)
				{
					dum=a[row][indxr[col]];
					a[row][indxr[col]]=a[row][indxc[col]];
					a[row][indxc[col]]=dum;
				}
			}
		}
	}

	/* Levenberg-Marquardt iterate. */
	private boolean LMIterate() throws Exception 
	{
		int i,j,p;
		boolean finished = false;

		for (i=0;i<nvp;i++)
		{
			for (j=0;j<nvp;j++)
				covar[i][j]=alpha[i][j];

			// Marquardt augmentation. A large lambda gives a short, gradient-like step; a small
			// lambda gives a Gauss-Newton step.
			covar[i][i]=alpha[i][i]*(1.0+lambda);
			da[i]=beta[i];
		}

		GaussJordan(covar,da);

		// With lambda 0, covar is the inverse of the unaugmented alpha. It is expanded to npar
		// layout and no step is taken.
		if (lambda==0.0)
		{
			sortCovariance();
			return true;
		}

		// da is packed in non-fixed order, so p walks it separately from i. Fixed entries of atry
		// keep their values from iterate. The step starts from the accepted values in parval.
		for (p=0,i=0;i<npar;i++)
			if (!par[i].isFixed()) 
				atry[i]=parval[i]+da[p++];

		// covar and da serve as scratch for the trial curvature. This call also sets chisq for the
		// trial point and leaves the parameters at atry.
		updateCurvature(atry,covar,da);
		rtol=chisq-ochisq;

		// A negative rtol means chi^2 fell. The trial alpha and beta become the current ones.
		if (rtol<0.0)
		{
			for(i=0;i<nvp;i++)
			{
				for(j=0;j<nvp;j++)
				{
					alpha[i][j]=covar[i][j];
				}
				beta[i]=da[i];
			}

			System.arraycopy(atry, 0, parval, 0, npar);

			// From 0.001, seven rejections reach 10000, so the next rejection ends the run.
			if (Math.abs(rtol) <= 0.01 || lambda> 1000.0)
				finished = true;

			lambda *= 0.1;
			// ochisq changes only on an accepted step.
			ochisq=chisq;
		} 
		else 
		{
			if (lambda> 1000.0) 
				finished = true;
				
			lambda *= 10.0;
			// A rejected step keeps the chi^2 of the accepted values.
			chisq=ochisq;
		}

		// The parameters go back to the accepted values, those of an accepted step included.
		for (i=0;i<npar;i++)
			try {
				par[i].setValue(parval[i]);
			} catch (Exception e) {}

		return finished;
	}

	/**
	*	Optimize the parameter variation steps to reduce numerical errors:
	*	each non-fixed parameter step is rescaled according to the
	*	curvature of chi^2 along that parameter.
	*/
	private void findOptimalSteps(ComponentDatabase tcdb)
	{
		// Retrieve chi^2.
		double c1 = chiSquared(tcdb);

		// Optimize step sizes.
		try 
		{
			for (int i=0; i<npar; i++) 
			{
				if (!par[i].isFixed())
				{
					double v1 = par[i].getValue();
					double p1 = par[i].getStep();
					
					par[i].setValue(v1+p1);
					double c2  = chiSquared(tcdb);
					
					par[i].setValue(v1-p1);
					double c3 = chiSquared(tcdb);

					// Restore the original parameter value.
					par[i].setValue(v1);
						
					// Calculate the actual curvature and re-adjust the step.
					double E_C = Math.abs(c2+c3-2.0*c1);
					// E_C is the second difference of chi^2, which scales with the step squared.
					// Multiplying the step by 0.5/sqrt(E_C) brings it to about 0.25; for example,
					// E_C = 1 halves the step.
					double Et_R = 0.0004;

					if (E_C > Et_R)
					{
						par[i].setStep(p1*(0.5/Math.sqrt(E_C)));
					} 
					else 
					{
						// The curve is too flat, so the step grows 20 times, raising the second
						// difference about 400 times (0.0004 becomes 0.16).
						par[i].setStep(p1*20.0);
					}
				}
			}
		} catch (Exception e) {}
	}

	
	/**
	 * Get the numerical partial derivatives of functions 
	 * with respect to parameters (totally local method).
	 * Returns the model value at x.
	 */
	private double getDerivatives(double x, ComponentDatabase tcdb, double[] values, double[] derivatives)
	{
		// getRawValues works on arrays, hence the one-element holders.
		double[] ret_val_one = new double[1]; ret_val_one[0] = 0.0;
		double[] x_one = new double[1]; x_one[0] = x;
		double[] y2_one = new double[1];

		try 
		{
			// Set the parameter values.
			for (int i=0; i<par.length; i++) 
				par[i].setValue(values[i]);

			// Get y^o (same as model value).
			tcdb.getRawValues(x_one,ret_val_one);
			
			// Calculate the derivatives.
			for (int i=0; i<npar; i++) 
			{
				if (!par[i].isFixed())
				{
					double ev = values[i]+par[i].getStep();
					par[i].setValue(ev);

					// Get y^o+\Delta\theta.
					tcdb.getRawValues(x_one,y2_one);
						
					// Forward difference, with the same sign as (y(v+h) - y(v)) / h. Entries for
					// fixed parameters are left untouched and never read.
					derivatives[i] = (ret_val_one[0] - y2_one[0])/(values[i] - ev);
						
					// Restore the original parameter value.
					par[i].setValue(values[i]);
				}
			}
		} catch (Exception e) {}

		return ret_val_one[0];
	}

	/**
	*  Iterate.
	*/
	void iterate(boolean singleStep) 
	{
		boolean converged = false;
		int error = 0;

		// Local CDB clone.
		try 
		{
			// Iterations change only the clone. cdb receives the values at the end.
			l_cdb = (ComponentDatabase)cdb.clone();
		} 
		catch (CloneNotSupportedException e) 
		{
			new ErrorDialog(e.toString());
			return;
		}
		
		// Disable component database notifications, and
		// grab a local parameters copy.
		l_cdb.enableNotifications(false);
		par = l_cdb.getParameters();

		// Allocate memory for local variables.
		covar  = new double[npar][];
		for (int i=0; i<npar; i++) 
			covar[i]  = new double[npar];

		alpha = new double[npar][];
		for (int i=0; i<npar; i++) 
			alpha[i] = new double[npar];

		atry = new double[npar];
		da = new double[npar];
		beta = new double[npar];
		parval = new double[npar];

		lambda=0.001;
		// Get initial value of chi^2 and the curvature matrix.
		for (int i=0; i<npar; i++) 
			parval[i] = par[i].getValue();
		
		updateCurvature(parval,alpha,beta);

		// Reset some variables.
		ochisq = chisq;
		// This seeds atry so that its fixed entries hold the current values.
		System.arraycopy(parval, 0, atry, 0, npar);

		// Loop over iterations.
		is_running = true;
		Thread thread = Thread.currentThread();
		// The loop also ends when stopRunning clears execution_thread.
		while (execution_thread == thread && iteration <= niter) 
		{
			// Iterate.
			try 
			{
				converged = LMIterate();
			} 
			catch (Exception e) 
			{
				error=1;
				new ErrorDialog(e.toString());
				break;
			}

			// A new iteration has been completed successfully.
			iteration++;

			// Display iteration info onscreen.
			tol_widget.setText((new Double(rtol)).toString());
			chisq_widget.setText((new Double(chisq)).toString());
			iter_widget.setText((new Integer(iteration)).toString());

			// Finish here if only a single step given.
			if (converged || singleStep)
				break;
		}

		// Final call with lambda = 0 to obtain the covariance matrix.
		report_widget.setText("Finishing...");
		if (error == 0) 
		{
			lambda = 0.0;
			error = 0;

			try 
			{
				LMIterate();
			} 
			catch (Exception e) 
			{
				error=1;
				new ErrorDialog(e.toString());
			}
		}

		// Update components. 
		// Calculate errors only if there was actually data for it.
		if (error == 0) 
		{
			double[] errors = new double[npar];
			// -1.1E70 marks a parameter with no error estimate.
			Arrays.fill(errors, -1.1E70);
			if (errdata != null)
				for (int i=0; i<npar; i++) 
				{
					// The error is sqrt(|variance * reduced chi^2|).
					double a = Math.abs(covar[i][i]*chisq);
					if (a > 0.0) 
						errors[i] = Math.sqrt(a);
					else 
						errors[i] = -1.1E70;
				}

			cdb.setParameterValues(par);
			
			if (errdata != null) 
			{
				cdb.setErrorValues(errors);
			}
		}

		// Enable component notifications.
		cdb.enableNotifications(true);
		cdb.notifyComponentListeners();
		cdb.markAllComponentsAsUsable();

		// Menu manager.
		if (thread_status != null) 
		{
			if (iteration < niter && !converged) 
				thread_status.execute(new Integer(STOPPED_MIDWAY));
			else 
				thread_status.execute(new Integer(STOPPED_AT_BEGINNING));
		}

		is_running = false;
		// Clearing the thread reference lets continueRunning start a new thread later.
		stopRunning();
		report_widget.setText("Stopped");
	}

	/*
	**  singleStep
	*/
	public void singleStep() 
	{
		if (initialized) 
		{
			continueRunning(true);
		} 
		else 
		{
			try 
			{
				startRunning(niter,true);
			}
			catch (Exception e) 
			{
				new ErrorDialog(e.toString());
			}
		}
	}

	/** Sort the covariance matrix. */
	private void sortCovariance()
	{
		int i,j,k;
		double d;

		// Spreads the packed nvp x nvp covariance over npar x npar, with zero rows and columns for
		// fixed parameters. Walking backwards moves each entry before its slot is overwritten.
		for (i=nvp;i<npar;i++)
		{
			for (j=0;j<=i;j++)
			{
				covar[i][j] = 0.0;
				covar[j][i] = 0.0;
			}
		}

		k=nvp;

		for (j=npar-1;j>=0;j--)
		{
			if (!par[j].isFixed()) 
			{
				k--;

				for (i=0;i<npar;i++)
				{
					d      = covar[i][k];
					covar[i][k] = covar[i][j];
					covar[i][j] = d;
				}
				for (i=0;i<npar;i++)
				{
					d      = covar[k][i];
					covar[k][i] = covar[j][i];
					covar[j][i] = d;
				}
			}
		}
	}

	/** 
	* Start iterating: check the input data arrays, get the non-fixed
	* parameters, save them, and set the component database to a reset state.
	*/
	public void startRunning(int niter, boolean singleStep) 
	{
		try 
		{
			super.startRunning(niter,singleStep);
		} catch (Exception e) 
			{
				new ErrorDialog(e.toString());
				return;
			}

		initialized = true;
		continueRunning(singleStep);
	}

	/**
	 *  This method updates the curvature matrix, the total gradient, 
	 *  and the value of chi^2 for a given set of parameter values.
	 *  The parameter steps are re-optimized beforehand
	 *  (see the findOptimalSteps method).
	 */
	private void updateCurvature(double[] values, double[][] alpha,double[] beta) 
	{
		double[] derivatives = new double[npar];

		// Reset matrix and vector.
		for (int k=0;k<nvp;k++)
		{
			for (int l=0;l<=k;l++)
				alpha[k][l]=0.0;
			
			beta[k]=0.0;
		}

		// Re-optimize the parameter steps.
		report_widget.setText("Hessian: optimizing steps...");
		findOptimalSteps(l_cdb);
		
		chisq = 0.0;
		rms   = 0.0;
		report_widget.setText("Hessian: computing derivatives...");

		for (int i=0; i<xdata.length; i++)
		{
			// Get numerical derivatives.
			double y2 = getDerivatives(xdata[i],l_cdb,values,derivatives);

			// Get the data weight.
			double dy = 1.0;
			// The weight is 1/sigma^2. Points with a non-positive error get weight 1.
			if (errdata != null && errdata[i] > 0.0)
				dy  = 1.0/(errdata[i] * errdata[i]) ;

			double m_y  = ydata[i] - y2;
			double m_y2 = m_y*m_y;
			
			// Compute alpha and beta.
			for (int l=0,k=0;k<npar;k++)
			{
				if (!par[k].isFixed())
				{
					double t_pd = derivatives[k]*dy ;
					
					// Only the lower triangle is summed; it is mirrored at the end.
					for (int m=0,j=0;j<=k;j++)
					{
						if (!par[j].isFixed())
						{
							alpha[l][m] += t_pd*derivatives[j] ;
							m++;
						}
					}
					
					beta[l] +=  m_y*t_pd  ;
					l++;
				}
			}

			// Compute chi^2 and RMS.
			chisq += m_y2*dy;
			rms += m_y2;
		}

		/* Normalize chi^2 w.r.t. the number of degrees of freedom. */
		if (xdata.length > nvp)
		{
			// Reduced chi^2, for example with 100 points and 4 free parameters, divides by 96.
			// With no more points than free parameters, it stays a plain sum.
			chisq /= (xdata.length-nvp);
			if (rms > 0.0) 
				rms = Math.sqrt(rms/(xdata.length-nvp));
		}

		/* This should be symmetric. */
		for (int j=1;j<nvp;j++) 
			for (int k=0;k<j;k++) 
				alpha[k][j]=alpha[j][k];
	}
}
